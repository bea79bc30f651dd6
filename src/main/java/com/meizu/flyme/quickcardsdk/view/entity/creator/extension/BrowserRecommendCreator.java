/*
 * Builds a card of four game shortcut slots. The first three slots come from the card model's
 * content, and the fourth comes from a separate recently-played request. initView binds the views
 * and creates a CardListUpdater wired to RecentNet. loadData stores the content, records the first
 * three package names in gamesByNet, and starts that request. refreshView fills slots one to
 * three, and initListener attaches clicks and exposure tracking and registers this creator as the
 * global more-games listener. RecentNet fills slot four with the first recent game not already
 * shown; if there is none, or the request fails, it falls back to the fourth content item.
 */
package com.meizu.flyme.quickcardsdk.view.entity.creator.extension;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meizu.flyme.quickcardsdk.QuickCardManager;
import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.models.CardItemModel;
import com.meizu.flyme.quickcardsdk.models.QuickAppRequest;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.update.CardListUpdater;
import com.meizu.flyme.quickcardsdk.update.DataCallback;
import com.meizu.flyme.quickcardsdk.utils.PixelUtil;
import com.meizu.flyme.quickcardsdk.utils.quickapp.QuickAppHelper;
import com.meizu.flyme.quickcardsdk.utils.quickapp.QuickAppUtils;
import com.meizu.flyme.quickcardsdk.utils.statistics.QuickCardReporter;
import com.meizu.flyme.quickcardsdk.view.helper.CardLifeHelper;
import com.meizu.flyme.quickcardsdk.view.listener.IOnClickMoreGameListener;
import com.meizu.flyme.quickcardsdk.widget.expose.IExposedItemView;
import com.meizu.flyme.quickcardsdk.widget.expose.OnRecyclerScrollListener;
import com.meizu.flyme.quickcardsdk.widget.theme.ThemeExposedRelativeLayout;
import com.meizu.flyme.quickcardsdk.widget.theme.ThemeGlideImageView;
import com.meizu.flyme.quickcardsdk.widget.theme.ThemeTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 浏览器游戏推荐样式，第四个图标展示近期玩过的游戏
 */
public class BrowserRecommendCreator extends BaseCustomCreator implements IOnClickMoreGameListener {

    private static final String TAG = "BrowserRecommendCreator";
    private TextView mTvMoreGame;
    private ThemeGlideImageView mImgBrowserRec1;
    private ThemeGlideImageView mImgBrowserRec2;
    private ThemeGlideImageView mImgBrowserRec3;
    private ThemeGlideImageView mImgBrowserRec4;

    private TextView mTvBrowserRec1;
    private TextView mTvBrowserRec2;
    private TextView mTvBrowserRec3;
    private TextView mTvBrowserRec4;

    private LinearLayout mContainerLl;
    private LinearLayout containerTitle;
    private ThemeTextView mTvTitle;
    private View titleIconView;

    /**
     * Assigned only by loadData, and only when the content holds at least three items. RecentNet's
     * fallback reads index 3 from it, and only when the size is at least four.
     */
    List<CardItemModel> mCardItemModels;

    private ThemeExposedRelativeLayout mRelBrowserRec1;
    private ThemeExposedRelativeLayout mRelBrowserRec2;
    private ThemeExposedRelativeLayout mRelBrowserRec3;
    private ThemeExposedRelativeLayout mRelBrowserRec4;
    /**
     * Package names of the three content slots, cleared and refilled on every loadData. RecentNet
     * uses it to skip recent games that are already shown. The 5 is only an initial capacity.
     */
    private List<String> gamesByNet = new ArrayList<>(5);

    /**
     * Created in initView and reloaded by loadData, so initView must run before loadData.
     */
    private CardListUpdater mRecentUpdater;
    /**
     * One flag per slot, indexes 0 to 3. Each flag is cleared on that slot's first VISIBLE
     * callback, so only that first callback is deferred with post.
     */
    private boolean[] isFirstVisible = new boolean[]{true, true, true, true};

    /**
     * index is the 0-based slot index into isFirstVisible.
     */
    private void setExposedListener(IExposedItemView view, int index) {
        // A null view gets no listener, so that slot is never reported through scrolling.
        if(view != null) {
            view.setRecyclerScrollListener(new OnRecyclerScrollListener() {
                @Override
                public void onVisibilityChanged(int visible) {
                    // The first time a slot turns VISIBLE, the exposure check is posted to the
                    // view's queue, so it runs after the current frame's layout. The cast below
                    // holds for every caller in this class, since all four pass
                    // ThemeExposedRelativeLayout fields.
                    if(visible == View.VISIBLE && isFirstVisible[index]) {
                        isFirstVisible[index] = false;
                        ((ThemeExposedRelativeLayout)view).post(new Runnable() {
                            @Override
                            public void run() {
                                // onNormalCardExposed fires only when CardLifeHelper reports the
                                // view as exposed.
                                if(CardLifeHelper.getInstance().onVerticalItemExpose(view)){
                                    view.onNormalCardExposed();
                                }
                            }
                        });
                    } else {
                        // Reached for every later VISIBLE callback and for any other visibility
                        // value. The check runs immediately, and CardLifeHelper still decides
                        // whether the exposure counts.
                        if(CardLifeHelper.getInstance().onVerticalItemExpose(view)){
                            view.onNormalCardExposed();
                        }
                    }
                }
            });
        }
    }



    @Override
    public void destroyView() {
        super.destroyView();
        // Clears the global more-games listener that initListener registered, so the manager no
        // longer routes onClickMore here.
        QuickCardManager.getInstance().setClickMoreGameListener(null);
    }

    /**
     * Each non-null slot is checked with CardLifeHelper, but the boolean result is discarded here,
     * so onNormalCardExposed is not called from this path.
     */
    @Override
    public void exposedView() {
        if (mRelBrowserRec1 != null) {
            CardLifeHelper.getInstance().onVerticalItemExpose(mRelBrowserRec1);
        }
        if (mRelBrowserRec2 != null) {
            CardLifeHelper.getInstance().onVerticalItemExpose(mRelBrowserRec2);
        }
        if (mRelBrowserRec3 != null) {
            CardLifeHelper.getInstance().onVerticalItemExpose(mRelBrowserRec3);
        }
        if (mRelBrowserRec4 != null) {
            CardLifeHelper.getInstance().onVerticalItemExpose(mRelBrowserRec4);
        }
    }

    @Override
    protected void initListener() {
        // Same threshold as loadData: with fewer than three items, no click or exposure listeners
        // are attached and nothing is registered. Slot four's click handler is set later by
        // RecentNet, not here.
        if(mCardItemModels != null && mCardItemModels.size() >= 3) {
            mRelBrowserRec1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each content slot builds a request from its item's action URL, with a source
                    // channel derived from the card's place id. It then launches with the item's
                    // minimum platform version, reports the click with the 1-based slot number,
                    // and notifies the container.
                    QuickAppRequest request = new QuickAppRequest.Builder()
                        .deepLink(mCardItemModels.get(0).getActionUrl())
                        .sourceChannel(QuickAppUtils.getLaunchEntry(mContext, mQuickCardModel.getLongPlaceId()))
                        .build();
                    QuickAppHelper.launch(mContext, mCardItemModels.get(0).getMinPlatformVersion(),
                                          request);
                    QuickCardReporter.getInstance().reportGameIconClick(mQuickCardModel, mCardItemModels.get(0), 1);
                    //卡片间点击数增加
                    if (mContainer != null && mContainer.getICardListener() != null) {
                        // Icon clicks pass 0 as the first argument and the 1-based slot as the
                        // second. The more-games button below passes (1, 1).
                        mContainer.getICardListener().onClickCallback(0, 1);
                    }
                }
            });

            mRelBrowserRec2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QuickAppRequest request = new QuickAppRequest.Builder()
                        .deepLink(mCardItemModels.get(1).getActionUrl())
                        .sourceChannel(QuickAppUtils.getLaunchEntry(mContext, mQuickCardModel.getLongPlaceId()))
                        .build();
                    QuickAppHelper.launch(mContext, mCardItemModels.get(1).getMinPlatformVersion(),
                                          request);
                    QuickCardReporter.getInstance().reportGameIconClick(mQuickCardModel, mCardItemModels.get(1),2);
                    //卡片间点击数增加
                    if (mContainer != null && mContainer.getICardListener() != null) {
                        mContainer.getICardListener().onClickCallback(0, 2);
                    }
                }
            });

            mRelBrowserRec3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QuickAppRequest request = new QuickAppRequest.Builder()
                        .deepLink(mCardItemModels.get(2).getActionUrl())
                        .sourceChannel(QuickAppUtils.getLaunchEntry(mContext, mQuickCardModel.getLongPlaceId()))
                        .build();
                    QuickAppHelper.launch(mContext, mCardItemModels.get(2).getMinPlatformVersion(),
                                          request);
                    QuickCardReporter.getInstance().reportGameIconClick(mQuickCardModel, mCardItemModels.get(2),3);
                    //卡片间点击数增加
                    if (mContainer != null && mContainer.getICardListener() != null) {
                        mContainer.getICardListener().onClickCallback(0, 3);
                    }

                }
            });

            // The more-games button opens the model's center URL. The third launch argument tells
            // QuickAppHelper whether that URL is the quick game center.
            mTvMoreGame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QuickAppRequest request = new QuickAppRequest.Builder()
                        .deepLink(mQuickCardModel.getCenter())
                        .sourceChannel(QuickAppUtils.getLaunchEntry(mContext, mQuickCardModel.getLongPlaceId()))
                        .build();
                    QuickAppHelper.launch(mContext, request, QuickAppUtils
                        .isQuickGameCenter(mQuickCardModel.getCenter()));
                    QuickCardReporter.getInstance().reportIconMoreGameClick(mQuickCardModel);
                    //卡片间点击数增加
                    if (mContainer != null && mContainer.getICardListener() != null) {
                        mContainer.getICardListener().onClickCallback(1, 1);
                    }
                }
            });

            // Exposure listeners cover all four slots, including slot four, whose content arrives
            // later from RecentNet.
            setExposedListener(mRelBrowserRec1, 0);
            setExposedListener(mRelBrowserRec2, 1);
            setExposedListener(mRelBrowserRec3, 2);
            setExposedListener(mRelBrowserRec4, 3);

          // Wrapped in a WeakReference, so the manager's reference alone does not keep this
          // creator reachable. onClickMore is the method it calls back.
          QuickCardManager.getInstance().setClickMoreGameListener(new WeakReference<>(this));
        }

    }

    @Override
    protected void initView(View customView) {
        // Every view field used by the other methods is bound here, so initView must precede
        // refreshView and initListener.
        mContainerLl = customView.findViewById(R.id.brrv_container_ll);

        mImgBrowserRec1 = customView.findViewById(R.id.img_browser_rec_1);
        mImgBrowserRec2 = customView.findViewById(R.id.img_browser_rec_2);
        mImgBrowserRec3 = customView.findViewById(R.id.img_browser_rec_3);
        mImgBrowserRec4 = customView.findViewById(R.id.img_browser_rec_4);

        mTvBrowserRec1 = customView.findViewById(R.id.tv_browser_rec_1);
        mTvBrowserRec2 = customView.findViewById(R.id.tv_browser_rec_2);
        mTvBrowserRec3 = customView.findViewById(R.id.tv_browser_rec_3);
        mTvBrowserRec4 = customView.findViewById(R.id.tv_browser_rec_4);


        mTvTitle = customView.findViewById(R.id.tv_top_browser_title);
        mTvMoreGame = customView.findViewById(R.id.tv_top_browser_more);
        containerTitle = customView.findViewById(R.id.rl_top_title_container);
        titleIconView = customView.findViewById(R.id.view_browser_top_icon);

        mRelBrowserRec1 = customView.findViewById(R.id.rel_browser_rec_1);
        mRelBrowserRec2 = customView.findViewById(R.id.rel_browser_rec_2);
        mRelBrowserRec3 = customView.findViewById(R.id.rel_browser_rec_3);
        mRelBrowserRec4 = customView.findViewById(R.id.rel_browser_rec_4);

        // Without a model, the title shows a single space.
        mTvTitle.setText(mQuickCardModel == null ? " " : mQuickCardModel.getName());


        // The title row shows only when a model exists and asks to show its name. The icon margin
        // fix below is applied only in that case.
        boolean showTitle = mQuickCardModel != null && mQuickCardModel.isShowName();
        containerTitle.setVisibility(showTitle ? View.VISIBLE : View.GONE);

        // 创建获取近期玩过数据的句柄
        mRecentUpdater = new CardListUpdater(mQuickCardModel, new RecentNet(this));

        // 设置icon margin
        if (showTitle) {
            // Posted so the layout params exist before they are changed. The guard covers fields
            // or context cleared before the runnable runs. The cast assumes the icon's parent is a
            // LinearLayout.
            containerTitle.post(new Runnable() {
                @Override
                public void run() {
                    if (mContext == null || containerTitle == null || titleIconView == null) {
                        return;
                    }
                    int marginLeftRight = mContext.getResources()
                            .getDimensionPixelSize(R.dimen.default_margin_left_right);

                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)titleIconView.getLayoutParams();
                    params.setMargins(marginLeftRight, 0, 0, 0);
                    titleIconView.setLayoutParams(params);
                    // The more-games text gets right padding equal to the icon's left margin, so
                    // both ends of the title row use the default side margin.
                    mTvMoreGame.setPadding(0, 0, marginLeftRight, 0);
                }
            });
        }

        // 设置图标间距
        mContainerLl.post(new Runnable() {
            @Override
            public void run() {
                // Skipped if the context was cleared before the posted runnable ran.
                if (mContext == null) {
                    return;
                }
                int screenWidth = PixelUtil.getScreenWidth(mContext);
                int marginLeftRight = mContext.getResources().getDimensionPixelSize(R.dimen.default_margin_left_right);
                // 屏幕边距一样的宽度
                int widthMargin = marginLeftRight + PixelUtil.dp2px(mContext, 30.0F);
                // Worked example: screen 1080 px, side margin 48 px, 30 dp = 90 px, so widthMargin
                // = 138 and screenWidth/8 = 135, giving (3)*4/3 = 4 px on each side. The multiply
                // comes before the divide, so integer rounding happens once. A wider screen, such
                // as 1440 px (1440/8 = 180), gives (138-180)*4/3 = -56, a negative margin.
                int margin = (widthMargin - (screenWidth / 8)) * 4 / 3;
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mContainerLl.getLayoutParams();
                layoutParams.setMargins(margin, 0, margin, 0);
                mContainerLl.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * 第四个卡片需要拿到近期玩过的游戏，加载网络
     */
    @Override
    protected void loadData() {
        // With three or more items, the list is kept, and only the first three package names go
        // into gamesByNet. That means a recent game matching content item four can still be chosen
        // for slot four. Null or shorter content goes to loadFailure instead.
        List<CardItemModel> cardItems = mQuickCardModel.getContent();
        if (cardItems != null && cardItems.size() >= 3) {
            mCardItemModels = cardItems;
            gamesByNet.clear();
            gamesByNet.add(cardItems.get(0).getRpkPackageName());
            gamesByNet.add(cardItems.get(1).getRpkPackageName());
            gamesByNet.add(cardItems.get(2).getRpkPackageName());
            // The result arrives asynchronously in RecentNet's onSuccess or onFailure.
            mRecentUpdater.reload();
        }
        else {
            loadFailure(mContainer);
        }
    }

    @Override
    public void onClickMore() {
        // Does the same launch and report as the more-games button, but without the container
        // click callback. It does nothing if the context or model is gone.
        if (mContext != null && mQuickCardModel != null) {
            QuickAppRequest request = new QuickAppRequest.Builder()
                .deepLink(mQuickCardModel.getCenter())
                .sourceChannel(QuickAppUtils.getLaunchEntry(mContext, mQuickCardModel.getLongPlaceId()))
                .build();
            QuickAppHelper.launch(mContext, request, QuickAppUtils
                .isQuickGameCenter(mQuickCardModel.getCenter()));
            QuickCardReporter.getInstance().reportIconMoreGameClick(mQuickCardModel);
        }
    }

    @Override
    protected void refreshView() {
        // Fills only slots one to three. Slot four's image, title and tracking are set by
        // RecentNet once the recent request finishes.
        if(mCardItemModels != null && mCardItemModels.size() >= 3) {
            // 图片
            mImgBrowserRec1.xmlLoad(mCardItemModels.get(0).getImage());
            mImgBrowserRec2.xmlLoad(mCardItemModels.get(1).getImage());
            mImgBrowserRec3.xmlLoad(mCardItemModels.get(2).getImage());

            // title
            mTvBrowserRec1.setText(mCardItemModels.get(0).getTitle());
            mTvBrowserRec2.setText(mCardItemModels.get(1).getTitle());
            mTvBrowserRec3.setText(mCardItemModels.get(2).getTitle());

            //埋点信息
            mRelBrowserRec1.setQuickCardModel(mQuickCardModel);
            mRelBrowserRec1.setCardItemModel(mCardItemModels.get(0));
            mRelBrowserRec1.setExposedPosition(1);
            // Called after the model, item and 1-based position are set, so the exposure view
            // refreshes with the complete tracking data.
            mRelBrowserRec1.onExposedUpdate();

            mRelBrowserRec2.setQuickCardModel(mQuickCardModel);
            mRelBrowserRec2.setCardItemModel(mCardItemModels.get(1));
            mRelBrowserRec2.setExposedPosition(2);
            mRelBrowserRec2.onExposedUpdate();

            mRelBrowserRec3.setQuickCardModel(mQuickCardModel);
            mRelBrowserRec3.setCardItemModel(mCardItemModels.get(2));
            mRelBrowserRec3.setExposedPosition(3);
            mRelBrowserRec3.onExposedUpdate();
        }

    }

    @Override
    protected void updateCustomView() {
        // 如果自定义样式已载入，调用这个方法则自定义样式更新
        // 否则不做刷新
        if (mEntity != null && mEntity.getChildAt(0) == mCustomView) {
            loadData();
            refreshView();
            initListener();
        }
    }

    /**
     * Static, and holds the creator only weakly, so a pending request does not keep the card
     * alive. Every callback re-reads the creator from the reference before touching its views.
     */
    private static class RecentNet implements DataCallback<QuickCardModel> {
        private WeakReference<BrowserRecommendCreator> mBrowserRecommendCreatorWeakReference;

        private RecentNet(BrowserRecommendCreator creator) {
            mBrowserRecommendCreatorWeakReference = new WeakReference<>(creator);
        }

        @Override
        public void onPrepare() {

        }

        /**
         * Fallback for slot four: it uses the fourth content item when there is one. With only
         * three items, slot four keeps whatever it showed before, and no click handler is set.
         */
        private void dealFailure() {
            final BrowserRecommendCreator creator = mBrowserRecommendCreatorWeakReference.get();
            if (creator != null) {
                if(creator.mCardItemModels != null && creator.mCardItemModels.size() >= 4) {
                    // 图片
                    creator.mImgBrowserRec4.xmlLoad(creator.mCardItemModels.get(3).getImage());
                    // title
                    creator.mTvBrowserRec4.setText(creator.mCardItemModels.get(3).getTitle());
                    //埋点
                    creator.mRelBrowserRec4.setQuickCardModel(creator.mQuickCardModel);
                    creator.mRelBrowserRec4.setCardItemModel(creator.mCardItemModels.get(3));
                    creator.mRelBrowserRec4.setExposedPosition(4);
                    // Unlike slots one to three, slot four's exposure is reported directly as soon
                    // as its data is set, and then onExposedUpdate refreshes the tracking data.
                    creator.mRelBrowserRec4.onNormalCardExposed();
                    creator.mRelBrowserRec4.onExposedUpdate();
                    creator.mRelBrowserRec4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The fallback launches by the item's action URL, like slots one to
                            // three. The recent-game path below launches by package name instead.
                            QuickAppRequest request = new QuickAppRequest.Builder()
                                .deepLink(creator.mCardItemModels.get(3).getActionUrl())
                                .sourceChannel(QuickAppUtils.getLaunchEntry(creator.mContext, creator.mQuickCardModel.getLongPlaceId()))
                                .build();
                            QuickAppHelper.launch(creator.mContext, creator.mCardItemModels.get(3).getMinPlatformVersion(),
                                                  request);
                            QuickCardReporter.getInstance().reportGameIconClick(creator.mQuickCardModel, creator.mCardItemModels.get(3), 4);
                            //卡片间点击数增加
                            if (creator.mContainer != null && creator.mContainer.getICardListener() != null) {
                                creator.mContainer.getICardListener().onClickCallback(0, 4);
                            }
                        }
                    });
                }
            }
        }

        /**
         * 找到近期玩过里第一个符合的游戏
         */
        private CardItemModel getTargetRecentlyPlay(BrowserRecommendCreator creator, QuickCardModel cardModel) {
            // Example: with shown packages [a, b, c] and recent games [b, d, a], the loop returns
            // d. If every recent game is already shown, or inputs are missing, the result is null
            // and the caller falls back.
            if (creator == null || cardModel == null || cardModel.getContent().size() == 0) {
                return null;
            }

            for (CardItemModel recentGame : cardModel.getContent()) {
                if (!creator.gamesByNet.contains(recentGame.getRpkPackageName())) {
                    return recentGame;
                }
            }

            return null;
        }

        @Override
        public void onSuccess(final QuickCardModel quickCardModel) {
            // Null or empty recent content, or no unshown recent game, leads to dealFailure.
            // Otherwise slot four shows the chosen recent game.
            if (mBrowserRecommendCreatorWeakReference != null) {
                final BrowserRecommendCreator creator = mBrowserRecommendCreatorWeakReference.get();
                if (quickCardModel != null && quickCardModel.getContent() != null && quickCardModel.getContent().size() > 0) {
                    final CardItemModel cardItemModel = getTargetRecentlyPlay(creator, quickCardModel);
                    if (cardItemModel == null) {
                        dealFailure();
                        return;
                    }

                    // 图片
                    creator.mImgBrowserRec4.xmlLoad(cardItemModel.getImage());

                    // title
                    creator.mTvBrowserRec4.setText(cardItemModel.getTitle());

                    //埋点
                    creator.mRelBrowserRec4.setQuickCardModel(quickCardModel);
                    // Exposure tracking for this slot uses the recent-request model, while the
                    // click report below uses the creator's own card model.
                    creator.mRelBrowserRec4.setCardItemModel(cardItemModel);
                    creator.mRelBrowserRec4.setExposedPosition(4);
                    creator.mRelBrowserRec4.onNormalCardExposed();
                    creator.mRelBrowserRec4.onExposedUpdate();
                    creator.mRelBrowserRec4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A recent item with type 1 sets the request's game flag. The request
                            // names the package directly instead of a deep link.
                            boolean isGame = cardItemModel.getType() == 1;
                            QuickAppRequest request = new QuickAppRequest.Builder()
                                .packageName(cardItemModel.getRpkPackageName())
                                .sourceChannel(QuickAppUtils.getLaunchEntry(creator.mContext, creator.mQuickCardModel.getLongPlaceId()))
                                .game(isGame) .build();
                            QuickAppHelper
                                .launch(creator.mContext, cardItemModel.getMinPlatformVersion(), request);
                            // Reported as position 4 and passed as (0, 4) to the container,
                            // matching the fallback click handler.
                            QuickCardReporter.getInstance().reportGameIconClick(creator.mQuickCardModel, cardItemModel, 4);
                            //卡片间点击数增加
                            if (creator.mContainer != null && creator.mContainer.getICardListener() != null) {
                                creator.mContainer.getICardListener().onClickCallback(0, 4);
                            }
                        }
                    });
                }
                else {
                    dealFailure();
                }
            }
        }

        /**
         * This single-argument variant leaves slot four untouched; only the variant with a code
         * runs the fallback.
         */
        @Override
        public void onFailure(String msg) {
        }

        @Override
        public void onFailure(String msg, int code) {
            // Any failure with a code falls back to the fourth content item, the same as an empty
            // or fully-duplicate success.
            if (mBrowserRecommendCreatorWeakReference != null) {
                dealFailure();
            }
        }
    }
}
