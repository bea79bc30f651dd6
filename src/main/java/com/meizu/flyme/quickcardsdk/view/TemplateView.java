/*
 * Assembles a card view from up to three parts, header, entity and footer, which are stored under
 * fixed keys in one map that the container and its Builder share. Builder.buildChild turns a
 * CardViewBuilder.ButtonBuilder into the header, a ButtonListBuilder into the footer row and a
 * CardContentBuilder into the entity block. setHeader, addEntity and setFooter store those views,
 * and build then attaches them to the container in header, entity, footer order. While building,
 * header and footer widgets are handed to the container's holder for theming, and each entity
 * creator is recorded in the container. Footer button clicks go through skipQuickApp.
 */
package com.meizu.flyme.quickcardsdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meizu.flyme.quickcardsdk.QuickCardManager;
import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.presenter.BasePresenter;
import com.meizu.flyme.quickcardsdk.presenter.CardPresenter;
import com.meizu.flyme.quickcardsdk.builder.BaseBuilder;
import com.meizu.flyme.quickcardsdk.builder.CardViewBuilder;
import com.meizu.flyme.quickcardsdk.builder.EntityElement;
import com.meizu.flyme.quickcardsdk.builder.CardContentBuilder;
import com.meizu.flyme.quickcardsdk.card.cardholder.BaseHolder;
import com.meizu.flyme.quickcardsdk.config.CardConfig;
import com.meizu.flyme.quickcardsdk.config.CardCustomHelper;
import com.meizu.flyme.quickcardsdk.models.CardButtonActionModel;
import com.meizu.flyme.quickcardsdk.models.CardCustomType;
import com.meizu.flyme.quickcardsdk.models.CardType;
import com.meizu.flyme.quickcardsdk.models.QuickAppRequest;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.utils.CardParamsFiller;
import com.meizu.flyme.quickcardsdk.utils.StringUtil;
import com.meizu.flyme.quickcardsdk.utils.ViewTextHelper;
import com.meizu.flyme.quickcardsdk.utils.statistics.QuickCardReporter;
import com.meizu.flyme.quickcardsdk.utils.quickapp.QuickAppHelper;
import com.meizu.flyme.quickcardsdk.utils.quickapp.QuickAppUtils;
import com.meizu.flyme.quickcardsdk.view.entity.EntityFactory;
import com.meizu.flyme.quickcardsdk.view.entity.IEntityFactory;
import com.meizu.flyme.quickcardsdk.view.entity.creator.ICreator;
import com.meizu.flyme.quickcardsdk.widget.rclayout.RCLinearLayout;
import com.meizu.flyme.quickcardsdk.widget.theme.ThemeGlideImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @desc 卡片View的模板。
 * <ul>
 * <li>use {@link TemplateView.Builder} to build a view</li>
 * </ul>
 */

public abstract class TemplateView extends BaseCardView {
    /**
     * Keys into mItemMap, and build attaches the views in this order: header, then entity, then
     * footer.
     */
    public static final String HEADER = "header";
    public static final String ENTITY = "entity";
    public static final String FOOTER = "footer";

    /**
     * Stays null until setViewMap or the Builder(TemplateView) constructor installs a map, and
     * until then every part getter returns null.
     */
    private Map<String, View> mItemMap;
    /**
     * Only receives header and footer widgets from buildChild if it is set before building,
     * because buildChild skips the assignments when the holder is null.
     */
    private BaseHolder mHolder;
    /**
     * Gets one ICreator for each entity element that buildChild creates, and nothing in this class
     * removes them.
     */
    private List<ICreator> mICreators = new ArrayList<>();

    public TemplateView(Context context) {
        this(context, null);
    }

    public TemplateView(Context context, QuickCardModel cardModel) {
        this(context, null, cardModel);
    }

    public TemplateView(Context context, AttributeSet attrs, QuickCardModel cardModel) {
        // Without an explicit custom type, the default from the CardCustomHelper singleton is
        // used.
        this(context, attrs, cardModel, CardCustomHelper.getInstance().getDefaultCardCustom());
    }

    public TemplateView(Context context, AttributeSet attrs, QuickCardModel cardModel, CardCustomType customType) {
        super(context, attrs, cardModel, customType);
    }

    public TemplateView(Context context, AttributeSet attrs, QuickCardModel cardModel, CardConfig cardConfig) {
        super(context, attrs, cardModel, cardConfig);
    }

    @Override
    protected BasePresenter onCreatePresenter() {
        // skipQuickApp casts mPresenter to CardPresenter, so it depends on this method returning
        // one.
        return new CardPresenter(mQuickCardModel);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // ********* methods for use ************//

    /**
     * get the header view which is built before.
     *
     * @return the header view, or null if nothing was built
     */
    public View getHeader(){
        return mItemMap == null ? null : mItemMap.get(HEADER);
    }

    public LinearLayout getFooter(){
        // The cast assumes the footer entry is a LinearLayout, as the RCLinearLayout from
        // buildChild is; a view of another type would throw ClassCastException.
        return mItemMap == null ? null : (LinearLayout) mItemMap.get(FOOTER);
    }

    public LinearLayout getEntity(){
        // Same cast as getFooter, which holds for the RCLinearLayout entity that buildChild
        // returns.
        return mItemMap == null ? null : (LinearLayout) mItemMap.get(ENTITY);
    }

    public Map<String, View> getBuildMap() {
        return mItemMap;
    }

    public BaseHolder getHolder() {
        return mHolder;
    }

    public void skipQuickApp(Context context, String skipUrl, QuickCardModel model) {
        // -1 is passed on as the request code to QuickAppHelper.launch.
        skipQuickApp(context, skipUrl, model, -1);
    }

    public void skipQuickApp(Context context, String skipUrl, QuickCardModel model, int code) {
        // An empty URL does nothing at all, so a footer button without an action URL stays inert.
        if (StringUtil.isEmpty(skipUrl)) {
            return;
        }

        // URLs beginning with "quickcard" stay inside the card and are handed to CardParamsFiller
        // with the presenter; any other URL, for example a deep link, launches a quick app
        // instead.
        if (skipUrl.startsWith("quickcard")) {
            CardParamsFiller.fill(skipUrl, model, (CardPresenter) mPresenter);
        } else {
            // The source channel is looked up from the manager's context and this card's long
            // place id, and code is forwarded unchanged.
            QuickAppHelper.launch(context, code, new QuickAppRequest.Builder()
                    .deepLink(skipUrl)
                    .sourceChannel(QuickAppUtils.getLaunchEntry(QuickCardManager.getInstance().getContext(), mQuickCardModel.getLongPlaceId()))
                    .build());
        }
    }

    public void setHolder(BaseHolder holder) {
        mHolder = holder;
    }

    /**
     * Returns the live list, so buildChild appends to it directly.
     */
    public List<ICreator> getCreators() {
        return mICreators;
    }

    public void setViewMap(Map<String, View> map) {
        mItemMap = map;
    }



    // ********* Builder *********//

    /**
     * the locale build class. use it to build cardView.
     */
    public static class Builder {
        private Map<String, View> mItemMap;
        private TemplateView mContainer;


        /**
         * init a Builder with a container.
         *
         * @param container build item into it.
         */
        public Builder(TemplateView container) {
            this.mContainer = container;
            // When the container already has a map, it is reused, so building again updates the
            // same map and the getters see it.
            if ((this.mItemMap = container.getBuildMap()) == null) {
                this.mItemMap = new ConcurrentHashMap<>();
                // A new map is installed on the container so that getHeader, getEntity and
                // getFooter read what this builder puts in.
                container.setViewMap(this.mItemMap);
            }
        }


        /**
         * The copy shares both the map and the container with the source builder, so parts set
         * through either one land in the same map.
         */
        public Builder(Builder builder) {
            this.mItemMap = builder.mItemMap;
            this.mContainer = builder.mContainer;
        }

        /**
         * With no container, build returns null, so this builder can only collect views in its own
         * map.
         */
        public Builder() {
            if (this.mItemMap == null ) {
                this.mItemMap = new ConcurrentHashMap<>();
            }
        }

        /**
         * set the header view of the card.
         *
         * @param view the header view
         */
        public Builder setHeader(View view) {
            // A null view is ignored and any earlier header is kept; a second non-null call
            // replaces the first.
            if (view != null) {
                mItemMap.put(HEADER, view);
            }
            return this;
        }

        /**
         * set the entity view of the card.
         */
        public Builder addEntity(View view) {
            if (view != null) {
                // Despite the name, the card keeps only one entity: each non-null call overwrites
                // the previous entity view.
                mItemMap.put(ENTITY, view);
            }
            return this;
        }


        /**
         * set the footer view of the card.
         */
        public Builder setFooter(View view) {
            // Like the other setters, a null footer is ignored, for example when buildChild found
            // no buttons.
            if (view != null) {
                mItemMap.put(FOOTER, view);
            }
            return this;
        }

        /**
         * use to build the buttons or content
         *
         * @param context context
         * @param builder the BaseBuilder it build
         * @return build view
         */
        public View buildChild(Context context, BaseBuilder builder) {
            // parse from builder
            if (builder instanceof CardViewBuilder.ButtonBuilder) {
                // Game center and app center cards use the normal header layout; every other
                // custom type uses the configured header_view layout.
                boolean isNormalStyle = false;
                if (mContainer.getCardConfig().getCardCustomType() == CardCustomType.FLYME_GAMECENTER
                        || mContainer.getCardConfig().getCardCustomType() == CardCustomType.FLYME_APPCENTER) {
                    isNormalStyle = true;
                }
                // When the model hides its name, no header is built, and the null result is then
                // ignored by setHeader.
                if (!mContainer.getQuickCardModel().isShowName()) {
                    return null;
                }
                View buttonView = LayoutInflater.from(context).inflate(isNormalStyle ? mContainer.getCardConfig().getNormal_header_view() : mContainer.getCardConfig().getHeader_view(), mContainer, false);

                if (isNormalStyle) {
                    TextView textView = buttonView.findViewById(R.id.tv_header_normal_title);
                    // A configured icon drawable takes precedence over the icon resource id.
                    if (mContainer.getCardConfig().getTitleIcon() != null) {
                        View iconView = buttonView.findViewById(R.id.view_header_normal_icon);
                        iconView.setBackground(mContainer.getCardConfig().getTitleIcon());
                    } else {
                        View iconView = buttonView.findViewById(R.id.view_header_normal_icon);
                        iconView.setBackgroundResource(mContainer.getCardConfig().getTitleIconRes());
                    }
                    textView.setText(mContainer.getQuickCardModel().getName());
                    // The right-hand text is set up only when the config asks for it; otherwise
                    // the inflated layout's own visibility stands.
                    if (mContainer.getCardConfig().isShowTitleRight()) {
                        TextView tvRight = buttonView.findViewById(R.id.tv_header_normal_right);
                        final boolean showRight = mContainer.getCardConfig().isShowTitleRight() && mContainer.getQuickCardModel() != null;
                        tvRight.setVisibility(showRight ? View.VISIBLE : View.GONE);
                        tvRight.setTextColor(mContainer.getCardConfig().getTitleRightColor());
                        // Multi-recent cards always show "更多" whatever right-hand text is
                        // configured.
                        if (mContainer.getQuickCardModel().getCardStyleUniqueId() == CardType.MULTI_RECENT) {
                            tvRight.setText("更多");
                        } else {
                            tvRight.setText(mContainer.getCardConfig().getTitleRightTxt());
                        }
                        // Click handling checks multi-recent first and opens the recents page;
                        // otherwise title right type 0 refreshes the card through onUpdate, type 1
                        // launches a quick app with an empty request, and other values do nothing.
                        tvRight.setOnClickListener(v -> {
                            if (mContainer.getQuickCardModel().getCardStyleUniqueId() == CardType.MULTI_RECENT) {
                                QuickAppHelper.launchToRecently(context);
                            } else if (mContainer.getCardConfig().getTitleRightType() == 0) {
                                mContainer.onUpdate();
                            } else if (mContainer.getCardConfig().getTitleRightType() == 1) {
                                QuickAppHelper.launch(context, new QuickAppRequest.Builder().build(), true);
                            }
                        });
                    }
                } else {
                    // In the standard header, the label and image come from the ButtonBuilder and
                    // the arrow is always hidden.
                    TextView tvHeader = buttonView.findViewById(R.id.tv_header);
                    ImageView imgHeader = buttonView.findViewById(R.id.img_header);
                    ImageView imgHeaderArrow = buttonView.findViewById(R.id.img_header_arrow);
                    CardViewBuilder.ButtonBuilder buttonBuilder = ((CardViewBuilder.ButtonBuilder) builder);
                    tvHeader.setText(buttonBuilder.getLabel());
                    ((ThemeGlideImageView) imgHeader).xmlLoad(buttonBuilder.getAction());
                    imgHeaderArrow.setVisibility(View.GONE);
                    // 赋值,设置主题
                    if (mContainer.getHolder() != null) {
                        // The holder keeps these references so a later theme change can restyle
                        // the header.
                        mContainer.getHolder().header_tv_header = tvHeader;
                        mContainer.getHolder().header_img_header = imgHeader;
                        mContainer.getHolder().header_img_header_arrow = imgHeaderArrow;
                    }
                }

                return buttonView;
            } else if (builder instanceof CardViewBuilder.ButtonListBuilder) {

                // The footer is a horizontal row sized from the config, with one inflated item per
                // button.
                RCLinearLayout footer = new RCLinearLayout(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mContainer.getCardConfig().getCard_footer_width(), mContainer.getCardConfig().getCard_footer_height());
                footer.setLayoutParams(params);
                footer.setOrientation(LinearLayout.HORIZONTAL);
                CardViewBuilder.ButtonListBuilder buttonListBuilder = (CardViewBuilder.ButtonListBuilder) builder;
                final List<CardButtonActionModel> buttonActionModelList = buttonListBuilder.getButtons();
                // A null or empty button list yields null, so no footer is set and build adds no
                // entity divider.
                if (buttonActionModelList != null && !buttonActionModelList.isEmpty()) {
                    final int size = buttonActionModelList.size();
                    int index = 0;
                    for (final CardButtonActionModel footerItem : buttonListBuilder.getButtons()) {
                        RelativeLayout footerOp = (RelativeLayout) LayoutInflater.from(context).inflate(mContainer.getCardConfig().getFooter_item_view(), footer, false);
                        TextView tvFooter = footerOp.findViewById(R.id.tv_footer_item);
                        LinearLayout llFooterContainer = footerOp.findViewById(R.id.ll_footer_container);
                        // 赋值,切换主题
                        if (mContainer.getHolder() != null) {
                            // These lists are appended to on every build, so building again adds
                            // new entries beside the old ones.
                            mContainer.getHolder().footer_tv_options.add(tvFooter);
                            mContainer.getHolder().footer_items.add(llFooterContainer);
                        }
                        // Zero width with weight 1 gives each button an equal share; with three
                        // buttons, each gets a third of the row.
                        footerOp.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                        ViewTextHelper.setText(tvFooter, footerItem.getActionName());
                        llFooterContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The click is reported before navigation, and only when a
                                // reporter instance exists.
                                if (QuickCardReporter.getInstance() != null) {
                                    QuickCardReporter.getInstance().reportClickQuickCard(null, mContainer.getQuickCardModel(), "click_button_action");
                                }
                                // The action URL decides the route in skipQuickApp: in-card
                                // handling for "quickcard" URLs, a quick app launch otherwise.
                                mContainer.skipQuickApp(context, footerItem.getActionUrl(), mContainer.getQuickCardModel());
                            }
                        });

                        footer.addView(footerOp);
                        // Only the last item hides its column divider, and a single item counts as
                        // last; with three buttons, indices 0 and 1 keep it and index 2 hides it.
                        if (size == 1) {
                            View lineNoWrap = footerOp.findViewById(R.id.divide_column_line);
                            lineNoWrap.setVisibility(View.GONE);
                        } else if (index == (size - 1)) {
                            View lineNoWrap = footerOp.findViewById(R.id.divide_column_line);
                            lineNoWrap.setVisibility(View.GONE);
                        }
                        // Each item gets a click background with no radius; the rounding of the
                        // row itself is applied afterwards by setFooterBG.
                        llFooterContainer.setBackground(context.getResources().getDrawable(R.drawable.button_click_no_radius_bg));
                        index++;
                    }
                    setFooterBG(context, footer);
                    return footer;
                }
                return null;
            } else if (builder instanceof CardContentBuilder) {
                ICreator iCreator;
                // The factory picks a creator that suits the card model, and a new creator is
                // taken for each element.
                IEntityFactory entityFactory = EntityFactory.getFactory();
                // 设置默认参数
                RCLinearLayout rcEntity = new RCLinearLayout(context);
                LinearLayout.LayoutParams entityParams = new LinearLayout.LayoutParams(mContainer.getCardConfig().getCard_entity_width(), mContainer.getCardConfig().getCard_entity_height());
                rcEntity.setLayoutParams(entityParams);
                rcEntity.setOrientation(LinearLayout.VERTICAL);
                setEntityBG(context, rcEntity);
                List<EntityElement> entityElements = ((CardContentBuilder) builder).getItems();
                // A null item list still returns the empty, styled entity container rather than
                // null.
                if (entityElements != null) {
                    for (EntityElement item : entityElements) {
                        iCreator = entityFactory.getEntity(mContainer.getQuickCardModel());
                        mContainer.getCreators().add(iCreator);
                        View entityView = iCreator.createEntityView(context, item, rcEntity, mContainer);
                        // A card whose data failed while building is destroyed by its listener,
                        // and its creator then returns no view.
                        if (entityView != null) {
                            // Only non-null views are added, so skipped elements leave no gap.
                            rcEntity.addView(entityView);
                        }
                    }
                }
                // The block is returned even when it has no children.
                return rcEntity;
            }
            // Builder types other than the three handled ones produce no view.
            return null;
        }

        private void setEntityBG(Context context, RCLinearLayout rcEntity) {
            // Calendar cards round only the top corners, with radius 6 and no background; default
            // cards turn rounding off; other custom types keep the layout's defaults.
            switch (mContainer.getCardConfig().getCardCustomType()) {
                case FLYME_CALENDAR:
                    rcEntity.setRound(true);
                    rcEntity.setClipBackground(false);
                    rcEntity.setBackground(null);
                    rcEntity.setTopLeftRadius(6);
                    rcEntity.setTopRightRadius(6);
                    break;
                case FLYME_DEFAULT:
                    rcEntity.setRound(false);
                    break;
            }
        }

        private void setFooterBG(Context context, RCLinearLayout footer) {
            // Calendar footers use the calendar background clipped to bottom corners of 6; default
            // footers have no background and take their bottom radius from the template container
            // radius dimension; other types are left as they are.
            switch (mContainer.getCardConfig().getCardCustomType()) {
                case FLYME_CALENDAR:
                    footer.setRound(true);
                    footer.setClipBackground(true);
                    footer.setBackground(context.getDrawable(R.drawable.footer_calendar_bg));
                    footer.setBottomLeftRadius(6);
                    footer.setBottomRightRadius(6);
                    break;
                // Flyme 默认底部
                case FLYME_DEFAULT:
                    footer.setRound(true);
                    footer.setClipBackground(false);
                    footer.setBackground(null);
                    footer.setBottomLeftRadius(context.getResources().getDimensionPixelSize(R.dimen.template_container_bg_radius));
                    footer.setBottomRightRadius(context.getResources().getDimensionPixelSize(R.dimen.template_container_bg_radius));
                    break;
            }
        }


        /**
         * add the built children into the container
         *
         * @return the view instance
         */
        public TemplateView build(Context context) {
            // Without a container, as with the no-argument constructor, nothing is attached and
            // null is returned.
            if (this.mContainer != null) {
                mContainer.setOrientation(LinearLayout.VERTICAL);
                mContainer.setGravity(Gravity.CENTER);
                // The parent check skips views that are already attached, so calling build again
                // does not re-add a child that already has a parent, which addView would reject.
                if (mItemMap.get(HEADER) != null && mItemMap.get(HEADER).getParent() == null) {
                    mContainer.addView(mItemMap.get(HEADER));
                }
                if (mItemMap.get(ENTITY) != null && mItemMap.get(ENTITY).getParent() == null) {
                    mContainer.addView(mItemMap.get(ENTITY));
                    // The split line goes inside the entity only when a footer exists and the
                    // config gives a layout other than -1; because this happens only when the
                    // entity is first attached, the line is not duplicated.
                    if (mItemMap.get(FOOTER) != null && mContainer.getCardConfig().getEntity_footer_split_line() != -1) {
                        // The container is passed as parent but not attached to, so the line gets
                        // layout params suited to a LinearLayout.
                        View dividerLine = LayoutInflater.from(context).inflate(mContainer.getCardConfig().getEntity_footer_split_line(), mContainer, false);
                        ((LinearLayout) mItemMap.get(ENTITY)).addView(dividerLine);
                    }
                }
                // The footer is attached last so that it sits below the entity and its divider.
                if (mItemMap.get(FOOTER) != null && mItemMap.get(FOOTER).getParent() == null) {
                    mContainer.addView(mItemMap.get(FOOTER));
                }
                return mContainer;
            }
            return mContainer;
        }
    }
}
