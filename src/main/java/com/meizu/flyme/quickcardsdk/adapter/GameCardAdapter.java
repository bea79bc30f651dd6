/*
 * Binds a horizontal list of game or app entries into a card, using one item layout chosen by a
 * fixed view type and, when enabled, an extra trailing "more" item after the entries. setItems
 * stores the list and clears the shared exposed flag. getItemCount and getItemViewType decide
 * whether the trailing slot exists. onCreateItemViewHolder inflates a holder for each type, and
 * onBindItemViewHolder sends entry holders to bindItem, which fills texts, applies button styling
 * from CardConfig and wires exposure reporting. Clicks come back through onItemClick to
 * handleItemClick, which launches the entry's deep link, or the card's center link for the
 * trailing item, and then reports the click.
 */
package com.meizu.flyme.quickcardsdk.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meizu.flyme.quickcardsdk.QuickCardManager;
import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.config.CardConfig;
import com.meizu.flyme.quickcardsdk.models.CardCustomType;
import com.meizu.flyme.quickcardsdk.models.CardItemModel;
import com.meizu.flyme.quickcardsdk.models.QuickAppRequest;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.utils.AdaptiveSizeUtil;
import com.meizu.flyme.quickcardsdk.utils.PixelUtil;
import com.meizu.flyme.quickcardsdk.utils.quickapp.QuickAppHelper;
import com.meizu.flyme.quickcardsdk.utils.quickapp.QuickAppUtils;
import com.meizu.flyme.quickcardsdk.utils.statistics.QuickCardReporter;
import com.meizu.flyme.quickcardsdk.view.helper.CardLifeHelper;
import com.meizu.flyme.quickcardsdk.widget.expose.IExposedItemView;
import com.meizu.flyme.quickcardsdk.widget.expose.OnRecyclerScrollListener;
import com.meizu.flyme.quickcardsdk.widget.theme.ThemeGlideImageView;

import flyme.support.v7.widget.RecyclerView;

import java.util.List;

public class GameCardAdapter extends BaseCardAdapter<CardItemModel> implements BaseCardAdapter.OnItemClickListener {

    /**
     * Held by reference exactly as passed to setItems. While it is null, getItemCount returns 0
     * and getItemViewType returns -1.
     */
    private List<CardItemModel> cardItems; // 卡片内的元素信息
    /**
     * Returned for every entry position. onCreateItemViewHolder maps 0, 1, 2 and 4 to layouts; any
     * other value makes it return null.
     */
    private int viewType = 0; // 不同类型的Item布局
    /**
     * When true and there are at least 3 entries, the position just past the last entry becomes
     * the trailing item, with view type -1.
     */
    private boolean showMore = true; // 第四个Item是否需要显示“更多”标志
    /**
     * Shared by every binding of the trailing item. It is set the first time that item counts as
     * exposed, so the show report is sent once until setItems or setExposed clears it.
     */
    private boolean exposed = false; // icon是否已经上报
    private int bgColor;   //按钮背景色
    /**
     * May be null only through the second constructor; bindItem checks for null before reading it.
     */
    private CardConfig config;
    private int textColor;  //按钮文字颜色


    /**
     * Reads the button colors from config right away, so config must be non-null here. viewType
     * selects the layout for all entries.
     */
    public GameCardAdapter(Context context, QuickCardModel quickCardModel, CardConfig config, int viewType) {
        super(context, quickCardModel);
        setOnItemClickListener(this);
        this.viewType = viewType;
        this.config = config;
        bgColor = config.getBg_btn_color();
        textColor = config.getTxt_btn_color();
    }

    /**
     * Colors are given directly. viewType keeps its default of 0 (the over-right item layout)
     * unless setViewType is called.
     */
    public GameCardAdapter(Context context, CardConfig config, QuickCardModel quickCardModel, int bgColor, int textColor) {
        super(context, quickCardModel);
        this.bgColor = bgColor;
        setOnItemClickListener(this);
        this.config = config;
        this.textColor = textColor;
    }

    /**
     * Returns the entry at pos, or null for a negative pos or for the trailing slot. For example,
     * with 5 entries and showMore on, pos 5 fails the size check and yields null, so the trailing
     * holder is bound with no model.
     */
    private CardItemModel getItem(int pos) {
        if (pos < 0) {
            return null;
        }

        if (cardItems == null || (showMore && pos >= 3 && cardItems.size() <= pos)) {
            return null;
        }

        return cardItems.get(pos);
    }

    /**
     * Does not refresh the list; the new type is used the next time holders are created and bound.
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    /**
     * Counts the entries plus one trailing slot when showMore is on and there are at least 3
     * entries. For example, 4 entries with core type 0 give 5. When the core type is not 0 and the
     * host package is one specific name, the trailing slot is left out and the count stays 4.
     */
    @Override
    public int getItemCount() {
        if (cardItems == null) {
            return 0;
        }
        if (!showMore || cardItems.size() < 3) {
            return cardItems.size();
        }
        if (QuickCardManager.getInstance().getCoreType() == 0) {
            return cardItems.size() + 1;
        } else if (mContext != null && mContext.getPackageName().equals("com.quadato.rv.dsgame")) {
            return cardItems.size();
        } else {
            return cardItems.size() + 1;
        }
    }

    /**
     * Gives -1 for an empty list and for the position equal to the entry count when the trailing
     * slot is active; every other position gets the adapter's fixed viewType.
     */
    @Override
    public int getItemViewType(int position) {
        if (cardItems == null || cardItems.isEmpty()) {
            return -1;
        }
        if (showMore && cardItems.size() >= 3) {
            if (cardItems.size() != position) {
                return viewType;
            } else {
                return -1;
            }
        }
        return viewType;
    }


    /**
     * The holder classes are unrelated subclasses of BaseViewHolder, so at most one branch across
     * the two if-chains runs for any holder.
     */
    @Override
    protected void onBindItemViewHolder(BaseViewHolder holder, int position) {
        // This is null at the trailing position, and bindItem ignores a null model.
        CardItemModel cardItemModel = getItem(position);
        if (holder instanceof GameItemViewHolder) {
            GameItemViewHolder gameItemViewHolder = ((GameItemViewHolder) holder);
            bindItem(cardItemModel,
                    holder,
                    (ThemeGlideImageView) gameItemViewHolder.icon,
                    gameItemViewHolder.memberView,
                    gameItemViewHolder.nameView,
                    gameItemViewHolder.playView,
                    gameItemViewHolder.bgView,
                    gameItemViewHolder.iconContainer, position);
        } else if (holder instanceof SlideBgViewHolder) {
            SlideBgViewHolder slideBgViewHolder = (SlideBgViewHolder) holder;
            bindItem(cardItemModel,
                    holder,
                    (ThemeGlideImageView) slideBgViewHolder.icon,
                    slideBgViewHolder.memberView,
                    slideBgViewHolder.nameView,
                    slideBgViewHolder.playView,
                    slideBgViewHolder.bgView,
                    slideBgViewHolder.iconContainer, position);
        }


        if (holder instanceof SlideNoBgViewHolder) {
            SlideNoBgViewHolder slideNoBgViewHolder = (SlideNoBgViewHolder) holder;
            bindItem(cardItemModel,
                    holder,
                    (ThemeGlideImageView) slideNoBgViewHolder.icon,
                    slideNoBgViewHolder.memberView,
                    slideNoBgViewHolder.nameView,
                    slideNoBgViewHolder.playView,
                    slideNoBgViewHolder.bgView,
                    slideNoBgViewHolder.iconContainer, position);
        }else if (holder instanceof OverRightViewHolder) {
            OverRightViewHolder overRightViewHolder = (OverRightViewHolder) holder;
            // The whole root view is clickable; the click ends in the OverRightViewHolder branch
            // of handleItemClick.
            overRightViewHolder.setClickTarget(overRightViewHolder.rootView);
            final IExposedItemView exposedView = overRightViewHolder.exposedView;
            exposedView.onExposedUpdate();
            exposedView.setRecyclerScrollListener(new OnRecyclerScrollListener() {
                @Override
                public void onVisibilityChanged(int visibility) {
                    // The check runs on every visibility change, but the exposed flag stops repeat
                    // "more" show reports across scrolls and rebinds.
                    if (!exposed && CardLifeHelper.getInstance().onHorizontalItemExpose(exposedView)) {
                        QuickCardReporter.getInstance().reportMoreGameShow(mQuickCardModel);
                        exposed = true;
                    }
                }
            });

        }
    }

    /**
     * Type 4 reuses GameItemViewHolder with a different layout, so its clicks follow the
     * GameItemViewHolder branch of handleItemClick. Type -1 is the trailing item, and unmapped
     * types return null.
     */
    @Override
    protected BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        if (viewType == 0) {
            itemView = LayoutInflater.from(mContext).inflate(R.layout.entity_game_over_right_item_view, parent, false);
            return new GameItemViewHolder(itemView, mQuickCardModel);
        } else if (viewType == 1) {
            itemView = LayoutInflater.from(mContext).inflate(R.layout.item_slide_slip_with_bg, parent, false);
            return new SlideBgViewHolder(itemView, mQuickCardModel);
        } else if (viewType == 2) {
            itemView = LayoutInflater.from(mContext).inflate(R.layout.item_slide_slip_without_bg, parent, false);
            return new SlideNoBgViewHolder(itemView, mQuickCardModel);
        }else if(viewType == -1){
            itemView = LayoutInflater.from(mContext).inflate(R.layout.entity_game_over_right_right_view, parent, false);
            return new OverRightViewHolder(itemView);
        } else if (viewType == 4) {   //日历卡片item
            itemView = LayoutInflater.from(mContext).inflate(R.layout.item_slide_calendar, parent, false);
            return new GameItemViewHolder(itemView, mQuickCardModel);
        }
        return null;
    }


    /**
     * Casts the clicked item to CardItemModel and forwards it unchanged, together with the holder,
     * view and position.
     */
    @Override
    public void onItemClick(BaseCardAdapter.BaseViewHolder viewHolder, View view, Object item, int position) {
        handleItemClick(viewHolder, view, (CardItemModel) item, position);
    }

    /**
     * Does nothing for a null model. The config steps run in order, so a later size or text
     * setting overrides an earlier one. The button colors come from the adapter fields, not from
     * the item.
     */
    private void bindItem(final CardItemModel cardItemModel, BaseViewHolder viewHolder,
                          ThemeGlideImageView icon, TextView memberView, TextView nameView,
                          TextView playView, View bgView, final IExposedItemView iconContainer, int position) {
        if (cardItemModel != null) {
            icon.xmlLoad(cardItemModel.getImage());
            bgView.setContentDescription(cardItemModel.getTitle());
            icon.setContentDescription(cardItemModel.getTitle());
            memberView.setText(cardItemModel.getPlayerNum());
            nameView.setText(cardItemModel.getTitle());
            playView.setText(cardItemModel.getButtonActionName());

            if (config != null) {
                ViewGroup.LayoutParams params = playView.getLayoutParams();
                // The button size is given in dp and turned into pixels for the layout params.
                if (config.getBtnSize() != null) {
                    params.width = PixelUtil.dp2px(mContext, config.getBtnSize().x);
                    params.height = PixelUtil.dp2px(mContext, config.getBtnSize().y);
                    playView.setLayoutParams(params);
                }
                // At a scale above 1.4, a size computed by AdaptiveSizeUtil from 48 and 24
                // replaces any configured button size. The params are changed even when no button
                // size was configured.
                if (AdaptiveSizeUtil.getScale() > 1.4f) {
                    params.width = AdaptiveSizeUtil.getScaledSize(48, 10);
                    params.height = AdaptiveSizeUtil.getScaledSize(24, 5);
                    playView.setLayoutParams(params);
                }

                // A non-empty action name from config replaces the item's own button text, which
                // was set just above.
                if (!TextUtils.isEmpty(config.getBtnActionName())) {
                    playView.setText(config.getBtnActionName());
                }
                if (config.getCardCustomType() == CardCustomType.FLYME_GAMECENTER) {
                    nameView.setTypeface(Typeface.SANS_SERIF);
                } else if (config.getCardCustomType() == CardCustomType.FLYME_APPCENTER) {
                    // The icon is resized only for holders of view type 0. Other layouts keep
                    // their icon size.
                    if (viewHolder.getItemViewType() == 0) {
                        ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
                        layoutParams.width = AdaptiveSizeUtil.getScaledSize(57, 10);
                        layoutParams.height = AdaptiveSizeUtil.getScaledSize(56, 5);
                        icon.setLayoutParams(layoutParams);
                    }
                    nameView.setTypeface(Typeface.SANS_SERIF);
                }
            }
            // The button's layout background must be a GradientDrawable, or this cast fails.
            GradientDrawable btnBackground = (GradientDrawable) playView.getBackground();
            btnBackground.setColor(bgColor);
            playView.setTextColor(textColor);
            viewHolder.bind(cardItemModel, position);
            viewHolder.setClickTarget(bgView);
            iconContainer.setCardItemModel(cardItemModel);
            // Exposure positions are one-based, matching the position + 1 used in click reports.
            iconContainer.setExposedPosition(position + 1);
            iconContainer.onExposedUpdate();
            iconContainer.setRecyclerScrollListener(new OnRecyclerScrollListener() {
                @Override
                public void onVisibilityChanged(int visibility) {
                    // Each entry reports its own exposure every time the helper accepts it. Unlike
                    // the trailing item, no adapter flag limits these reports.
                    if (CardLifeHelper.getInstance().onHorizontalItemExpose(iconContainer)) {
                        iconContainer.onNormalCardExposed();
                    }
                }
            });
        }
    }

    /**
     * The icon container in the layout must be a RelativeLayout that also implements
     * IExposedItemView, or the casts fail. The container gets the card model before it is sized.
     */
    protected class GameItemViewHolder extends BaseViewHolder {
        private ImageView icon;
        private TextView memberView;
        private TextView nameView;
        private TextView playView;
        private View bgView;
        private IExposedItemView iconContainer;

        GameItemViewHolder(View itemView, QuickCardModel model) {
            super(itemView);
            iconContainer = (IExposedItemView) itemView.findViewById(R.id.container_game_item_icon);
            iconContainer.setQuickCardModel(model);
            icon = (ImageView) itemView.findViewById(R.id.img_game_item_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_game_item_name);
            memberView = (TextView) itemView.findViewById(R.id.tv_game_item_menber);
            playView = (TextView) itemView.findViewById(R.id.tv_game_item_play);
            bgView = itemView.findViewById(R.id.view_game_item_bg);
            AdaptiveSizeUtil.adaptItemSize(((RelativeLayout) iconContainer), RecyclerView.class, 80, 143, 20);
        }

        @Override
        public void recycle() {
            super.recycle();
        }
    }

    /**
     * Looks up the same view ids as GameItemViewHolder and differs only in its layout and the
     * sizes passed to adaptItemSize.
     */
    protected class SlideBgViewHolder extends BaseViewHolder {
        private ImageView icon;
        private TextView memberView;
        private TextView nameView;
        private TextView playView;
        private View bgView;
        private IExposedItemView iconContainer;

        SlideBgViewHolder(View itemView, QuickCardModel model) {
            super(itemView);
            iconContainer = (IExposedItemView) itemView.findViewById(R.id.container_game_item_icon);
            iconContainer.setQuickCardModel(model);
            icon = (ImageView) itemView.findViewById(R.id.img_game_item_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_game_item_name);
            memberView = (TextView) itemView.findViewById(R.id.tv_game_item_menber);
            playView = (TextView) itemView.findViewById(R.id.tv_game_item_play);
            bgView = itemView.findViewById(R.id.view_game_item_bg);
            AdaptiveSizeUtil.adaptItemSize(((RelativeLayout) iconContainer), RecyclerView.class, 103, 177, 20);
        }

        @Override
        public void recycle() {
            super.recycle();
        }
    }

    /**
     * Same view ids again, with its own layout and the size arguments 103, 150 and 20.
     */
    protected class SlideNoBgViewHolder extends BaseViewHolder {
        private ImageView icon;
        private TextView memberView;
        private TextView nameView;
        private TextView playView;
        private View bgView;
        private IExposedItemView iconContainer;

        SlideNoBgViewHolder(View itemView, QuickCardModel model) {
            super(itemView);
            iconContainer = (IExposedItemView) itemView.findViewById(R.id.container_game_item_icon);
            iconContainer.setQuickCardModel(model);
            icon = (ImageView) itemView.findViewById(R.id.img_game_item_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_game_item_name);
            memberView = (TextView) itemView.findViewById(R.id.tv_game_item_menber);
            playView = (TextView) itemView.findViewById(R.id.tv_game_item_play);
            bgView = itemView.findViewById(R.id.view_game_item_bg);
            AdaptiveSizeUtil.adaptItemSize(((RelativeLayout) iconContainer), RecyclerView.class, 103, 150, 20);
        }

        @Override
        public void recycle() {
            super.recycle();
        }
    }
    /**
     * Holds only the exposure container of the trailing "more" item. It is never given an entry
     * model.
     */
    public class OverRightViewHolder extends BaseViewHolder {
        private IExposedItemView exposedView;

        public OverRightViewHolder(View itemView) {
            super(itemView);
            exposedView = (IExposedItemView) itemView.findViewById(R.id.container_game_item_over);
        }

        /**
         * Removes the scroll listener so that a recycled view stops triggering "more" show
         * reports.
         */
        @Override
        public void recycle() {
            super.recycle();
            if (exposedView != null) {
                exposedView.setRecyclerScrollListener(null);
            }
        }
    }


    /**
     * Clearing the exposed flag lets the new list report its "more" item once more. Every item is
     * then redrawn.
     */
    public void setItems(List<CardItemModel> items) {
        this.cardItems = items;
        exposed = false;
        this.notifyDataSetChanged();
    }

    public boolean isExposed() {
        return exposed;
    }

    public void setExposed(boolean exposed) {
        this.exposed = exposed;
    }
    /**
     * The three entry branches do the same thing: launch the entry's action URL with a source
     * channel derived from the card's place id, honor the entry's minimum platform version, and
     * report the click with a one-based position. The trailing item instead opens the card's
     * center link and reports a "more" click.
     */
    public void handleItemClick(BaseViewHolder viewHolder, View view, CardItemModel entry, int position) {
        if (viewHolder instanceof GameItemViewHolder) {
            QuickAppRequest request = new QuickAppRequest.Builder()
                    .deepLink(entry.getActionUrl())
                    .sourceChannel(QuickAppUtils.getLaunchEntry(mContext, mQuickCardModel.getLongPlaceId()))
                    .build();
            QuickAppHelper.launch(mContext, entry.getMinPlatformVersion(), request);
            QuickCardReporter.getInstance().reportGameIconClick(mQuickCardModel, entry, position + 1);
        } else if (viewHolder instanceof SlideBgViewHolder) {
            QuickAppRequest request = new QuickAppRequest.Builder()
                    .deepLink(entry.getActionUrl())
                    .sourceChannel(QuickAppUtils.getLaunchEntry(mContext, mQuickCardModel.getLongPlaceId()))
                    .build();
            QuickAppHelper.launch(mContext, entry.getMinPlatformVersion(), request);
            QuickCardReporter.getInstance().reportGameIconClick(mQuickCardModel, entry, position + 1);
        }else if(viewHolder instanceof SlideNoBgViewHolder){
            QuickAppRequest request = new QuickAppRequest.Builder()
                    .deepLink(entry.getActionUrl())
                    .sourceChannel(QuickAppUtils.getLaunchEntry(mContext, mQuickCardModel.getLongPlaceId()))
                    .build();
            QuickAppHelper.launch(mContext, entry.getMinPlatformVersion(), request);
            QuickCardReporter.getInstance().reportGameIconClick(mQuickCardModel, entry, position + 1);
        }else if (viewHolder instanceof OverRightViewHolder) {
            QuickAppRequest request = new QuickAppRequest.Builder()
                    .deepLink(mQuickCardModel.getCenter())
                    .sourceChannel(QuickAppUtils.getLaunchEntry(mContext, mQuickCardModel.getLongPlaceId()))
                    .build();
            // This overload gets a flag telling whether the center link is a quick game center,
            // not a minimum platform version.
            QuickAppHelper.launch(mContext, request, QuickAppUtils.isQuickGameCenter(mQuickCardModel.getCenter()));
            QuickCardReporter.getInstance().reportIconMoreGameClick(mQuickCardModel);
        }
    }
}
