/*
 * Binds the first content item of a card model into a single colored game card with a title,
 * description, player count, action button, icon and three small avatars. initView finds the child
 * views and scales the background, loadData picks the item, refreshView fills text, colors and
 * images, and initListener wires the card click and the exposure callback. updateCustomView reruns
 * loadData, refreshView and initListener in that order, but only when the custom view is the
 * entity's first child. destroyView detaches both listeners before the base teardown. The field
 * holding the chosen item is shared by refreshView and the click handler.
 */
package com.meizu.flyme.quickcardsdk.view.entity.creator.extension;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.models.CardItemModel;
import com.meizu.flyme.quickcardsdk.models.QuickAppRequest;
import com.meizu.flyme.quickcardsdk.utils.AdaptiveSizeUtil;
import com.meizu.flyme.quickcardsdk.utils.ColorParser;
import com.meizu.flyme.quickcardsdk.utils.PixelUtil;
import com.meizu.flyme.quickcardsdk.utils.StringUtil;
import com.meizu.flyme.quickcardsdk.utils.quickapp.QuickAppHelper;
import com.meizu.flyme.quickcardsdk.utils.quickapp.QuickAppUtils;
import com.meizu.flyme.quickcardsdk.utils.statistics.QuickCardReporter;
import com.meizu.flyme.quickcardsdk.view.helper.CardLifeHelper;
import com.meizu.flyme.quickcardsdk.widget.expose.IExposedItemView;
import com.meizu.flyme.quickcardsdk.widget.expose.OnRecyclerScrollListener;
import com.meizu.flyme.quickcardsdk.widget.theme.ThemeGlideImageView;

import java.util.List;

/**
 * 多场景 ： 游戏彩色卡片
 */
public class MultiGameColorCreator extends BaseCustomCreator {
    private View mView_game_color_bg;
    private TextView mTv_game_play_color_btn;
    private TextView mTv_multi_game_color_title;
    private TextView mTv_multi_color_des;
    private TextView mTv_multi_color_play_num;
    private ImageView mImg_game_color_icon;
    private ImageView mImg_multi_color_small_one;
    private ImageView mImg_multi_color_small_two;
    private ImageView mImg_multi_color_small_three;

    /**
     * Set only by loadData from the first content entry; it is never cleared, so an empty or null
     * content list leaves the previous item in place, and while it is null refreshView fills
     * nothing and clicks do nothing.
     */
    private CardItemModel mCardItemModel;

    @Override
    public void destroyView() {
        // Clears the click and scroll listeners so the retained views stop calling back into this
        // creator after teardown.
        if (mView_game_color_bg != null) {
            mView_game_color_bg.setOnClickListener(null);
        }
        if (mCustomView instanceof IExposedItemView) {
            ((IExposedItemView) mCustomView).setRecyclerScrollListener(null);
        }
        super.destroyView();
    }

    @Override
    protected void initListener() {
        // A click builds a deep-link request from the item's action url, with a source channel
        // derived from the card's long place id. It launches that request with the item's minimum
        // platform version, then reports an icon click at position 1.
        mView_game_color_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCardItemModel == null) {
                    return;
                }
                QuickAppRequest appRequest = new QuickAppRequest.Builder()
                        .deepLink(mCardItemModel.getActionUrl())
                        .sourceChannel(QuickAppUtils.getLaunchEntry(mContext,mQuickCardModel.getLongPlaceId()))
                        .build();
                QuickAppHelper.launch(mContext, mCardItemModel.getMinPlatformVersion(), appRequest);
                // 点击打点
                QuickCardReporter.getInstance().reportGameIconClick(mQuickCardModel, mCardItemModel, 1);
            }
        });

        if (mCustomView instanceof IExposedItemView) {
            IExposedItemView exposedView = (IExposedItemView) mCustomView;
            exposedView.setRecyclerScrollListener(new OnRecyclerScrollListener() {
                @Override
                public void onVisibilityChanged(int visibility) {
                    // The exposure callback fires only when CardLifeHelper returns true for this
                    // vertical item, not on every visibility change.
                    if (CardLifeHelper.getInstance().onVerticalItemExpose(exposedView)) {
                        exposedView.onNormalCardExposed();
                    }
                }
            });
        }
    }

    @Override
    protected void initView(View view) {
        mView_game_color_bg = view.findViewById(R.id.view_game_color_bg);
        mTv_game_play_color_btn = (TextView) view.findViewById(R.id.tv_game_play_color_btn);
        mTv_multi_game_color_title = (TextView) view.findViewById(R.id.tv_multi_game_color_title);
        mTv_multi_color_des = (TextView) view.findViewById(R.id.tv_multi_color_des);
        mTv_multi_color_play_num = (TextView) view.findViewById(R.id.tv_multi_color_play_num);
        mImg_game_color_icon = (ImageView) view.findViewById(R.id.img_game_color_icon);
        mImg_multi_color_small_one = (ImageView) view.findViewById(R.id.img_multi_color_small_one);
        mImg_multi_color_small_two = (ImageView) view.findViewById(R.id.img_multi_color_small_two);
        mImg_multi_color_small_three = (ImageView) view.findViewById(R.id.img_multi_color_small_three);

        AdaptiveSizeUtil.adaptView(mView_game_color_bg, RelativeLayout.class, 324, 113, 20,true);
    }

    @Override
    protected void loadData() {
        // Only the first entry is shown; a content list of three items displays item 0 and ignores
        // the other two.
        List<CardItemModel> content = mQuickCardModel.getContent();
        if (content != null && content.size() > 0) {
            mCardItemModel = content.get(0);
        }
    }

    @Override
    protected void refreshView() {
        if (mCardItemModel != null) {
            mView_game_color_bg.setContentDescription(mCardItemModel.getTitle());
            mTv_multi_game_color_title.setText(mCardItemModel.getTitle());
            mTv_multi_color_des.setText(mCardItemModel.getDescription());
            mTv_multi_color_play_num.setText(mCardItemModel.getPlayerNum());
            mTv_game_play_color_btn.setText(mCardItemModel.getButtonActionName());

            // A non-empty button label from the container config replaces the item's own button
            // text, which is set just above, so the config label wins.
            if (!TextUtils.isEmpty(mContainer.getCardConfig().getBtnActionName())) {
                mTv_game_play_color_btn.setText(mContainer.getCardConfig().getBtnActionName());
            }

            // A configured button size, given in dp, is converted to pixels for the width and
            // height of the button's layout params.
            if (mContainer.getCardConfig()!=null && mContainer.getCardConfig().getBtnSize()!=null){
                //设置按钮大小
                ViewGroup.LayoutParams lp = mTv_game_play_color_btn.getLayoutParams();
                lp.width = PixelUtil.dp2px(mContext, (mContainer.getCardConfig().getBtnSize().x));
                lp.height = PixelUtil.dp2px(mContext, (mContainer.getCardConfig().getBtnSize().y));
                mTv_game_play_color_btn.setLayoutParams(lp);
            }
            //处理字体按钮过大
            if (AdaptiveSizeUtil.getScale() > 1.4f) {
                ViewGroup.LayoutParams lp = mTv_game_play_color_btn.getLayoutParams();
                lp.width = AdaptiveSizeUtil.adaptPx(48,10);
                lp.height = AdaptiveSizeUtil.adaptPx(24, 5);
                mTv_game_play_color_btn.setLayoutParams(lp);
            }

            // One color string tints both the background drawable and the button text. The cast
            // requires the background to be a GradientDrawable.
            if (!StringUtil.isEmpty(mCardItemModel.getBgColor())) {
                ((GradientDrawable)mView_game_color_bg.getBackground()).setColor(ColorParser.parseColor(mCardItemModel.getBgColor()));
                mTv_game_play_color_btn.setTextColor(ColorParser.parseColor(mCardItemModel.getBgColor()));
            }

            mImg_game_color_icon.setContentDescription(mCardItemModel.getTitle());
            ((ThemeGlideImageView) mImg_game_color_icon).xmlLoad(mCardItemModel.getImage());

            List<String> avatars = mCardItemModel.getAvatars();
            // Avatars load only when at least three are given. With fewer, the three small images
            // keep whatever they showed before.
            if (avatars.size() >= 3){
                ((ThemeGlideImageView) mImg_multi_color_small_one).xmlLoad(avatars.get(0));
                ((ThemeGlideImageView) mImg_multi_color_small_two).xmlLoad(avatars.get(1));
                ((ThemeGlideImageView) mImg_multi_color_small_three).xmlLoad(avatars.get(2));
            }
        }
        // This runs even when no item was found, so the exposure view can receive a null item;
        // position 1 is fixed because the card shows a single item.
        if (mCustomView instanceof IExposedItemView) {
            IExposedItemView view = (IExposedItemView) mCustomView;
            view.setQuickCardModel(mQuickCardModel);
            view.setCardItemModel(mCardItemModel);
            view.setExposedPosition(1);
            view.onExposedUpdate();
        }
    }

    @Override
    protected void updateCustomView() {
        // The three steps run only while this creator's custom view is still the entity's first
        // child, so a stale creator cannot overwrite another card's views.
        if (mEntity != null && mEntity.getChildAt(0) == mCustomView) {
            loadData();
            refreshView();
            initListener();
        }
    }
}
