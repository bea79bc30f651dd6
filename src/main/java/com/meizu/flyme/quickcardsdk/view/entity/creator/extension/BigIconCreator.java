/*
 * Shows three games from the quick card model in three fixed slots. loadData keeps the content
 * list only when it has at least three items. refreshView binds each of the first three items'
 * image, title and player count to a slot and gives it an exposure position from 1 to 3.
 * initListener then wires click launches and visibility-driven exposure checks. updateCustomView
 * runs these three in that order, and the creator registers itself weakly with QuickCardManager as
 * the more-games listener until destroyView clears it.
 */
package com.meizu.flyme.quickcardsdk.view.entity.creator.extension;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meizu.flyme.quickcardsdk.QuickCardManager;
import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.models.CardItemModel;
import com.meizu.flyme.quickcardsdk.models.QuickAppRequest;
import com.meizu.flyme.quickcardsdk.utils.AdaptiveSizeUtil;
import com.meizu.flyme.quickcardsdk.utils.statistics.QuickCardReporter;
import com.meizu.flyme.quickcardsdk.utils.quickapp.QuickAppHelper;
import com.meizu.flyme.quickcardsdk.utils.quickapp.QuickAppUtils;
import com.meizu.flyme.quickcardsdk.view.BaseCardView;
import com.meizu.flyme.quickcardsdk.view.helper.CardLifeHelper;
import com.meizu.flyme.quickcardsdk.view.listener.IOnClickMoreGameListener;
import com.meizu.flyme.quickcardsdk.widget.expose.IExposedItemView;
import com.meizu.flyme.quickcardsdk.widget.expose.OnRecyclerScrollListener;
import com.meizu.flyme.quickcardsdk.widget.theme.ThemeExposedRelativeLayout;
import com.meizu.flyme.quickcardsdk.widget.theme.ThemeSquareGlideImageView;

import java.lang.ref.WeakReference;
import java.util.List;

public class BigIconCreator extends BaseCustomCreator implements IOnClickMoreGameListener {
    private static final String TAG = "BigIconCreator";

    private ThemeSquareGlideImageView mImgBigIcon1;
    private ThemeSquareGlideImageView mImgBigIcon2;
    private ThemeSquareGlideImageView mImgBigIcon3;
    private TextView mTvBigIcon1;
    private TextView mTvBigIcon2;
    private TextView mTvBigIcon3;
    private TextView mTvBigIconDesc1;
    private TextView mTvBigIconDesc2;
    private TextView mTvBigIconDesc3;
    private ThemeExposedRelativeLayout mRelBigIcon1;
    private ThemeExposedRelativeLayout mRelBigIcon2;
    private ThemeExposedRelativeLayout mRelBigIcon3;

    /**
     * One first-visibility flag per slot index; the three calls in initListener use indices 0 to
     * 2. Flags are never reset, so the deferred check happens at most once per slot for this
     * creator instance.
     */
    private boolean[] isFirstVisible = {true, true, true, true};

    /**
     * Stays null until loadData accepts a list of at least three items; initListener and
     * refreshView both test it before touching any slot.
     */
    List<CardItemModel> mCardItemModels;

    /**
     * On the first VISIBLE event for an index, the exposure check is posted to the view's queue so
     * it runs after pending layout work. Every later change runs it at once, whatever the
     * visibility. The cast relies on callers passing a ThemeExposedRelativeLayout, as all three
     * calls in initListener do.
     */
    private void setExposedListener(final IExposedItemView view, final int index) {
        if (view != null) {
            view.setRecyclerScrollListener(new OnRecyclerScrollListener() {
                @Override
                public void onVisibilityChanged(int visibility) {
                    // 首次可见时通过 post 延后执行曝光检查
                    if (visibility == View.VISIBLE && isFirstVisible[index]) {
                        isFirstVisible[index] = false;
                        ((ThemeExposedRelativeLayout)view).post(new Runnable() {
                            @Override
                            public void run() {
                                if (CardLifeHelper.getInstance().onVerticalItemExpose(view)) {
                                    view.onNormalCardExposed();
                                }
                            }
                        });
                    } else {
                        // This branch also covers non-visible states; onNormalCardExposed fires
                        // only when CardLifeHelper reports the item as exposed.
                        if (CardLifeHelper.getInstance().onVerticalItemExpose(view)) {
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
        // Drops the more-games registration made in initListener, so the manager no longer reaches
        // this creator.
        QuickCardManager.getInstance().setClickMoreGameListener(null);
    }

    @Override
    public void exposedView() {
        if (mRelBigIcon1 != null) {
            CardLifeHelper.getInstance().onVerticalItemExpose(mRelBigIcon1);
        }
        if (mRelBigIcon2 != null) {
            CardLifeHelper.getInstance().onVerticalItemExpose(mRelBigIcon2);
        }
        if (mRelBigIcon3 != null) {
            CardLifeHelper.getInstance().onVerticalItemExpose(mRelBigIcon3);
        }
    }

    @Override
    protected void initListener() {
        // Matches the guard in refreshView: if loadData rejected the list, no click, exposure or
        // more-games listeners are installed.
        if (mCardItemModels == null || mCardItemModels.size() < 3) {
            return;
        }
        mRelBigIcon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a launch request from the first item's action URL, with the source
                // channel derived from the card's long place id.
                QuickAppRequest params = new QuickAppRequest.Builder()
                        .deepLink(mCardItemModels.get(0).getActionUrl())
                        .sourceChannel(QuickAppUtils.getLaunchEntry(mContext, mQuickCardModel.getLongPlaceId()))
                        .build();
                QuickAppHelper.launch(mContext, mCardItemModels.get(0).getMinPlatformVersion(), params);
                // The reported position is 1-based (slot 1 for list index 0), and the same
                // position goes to the container callback after a fixed 0.
                QuickCardReporter.getInstance().reportGameIconClick(mQuickCardModel, mCardItemModels.get(0), 1);
                if (mContainer != null && mContainer.getICardListener() != null) {
                    mContainer.getICardListener().onClickCallback(0, 1);
                }
            }
        });
        mRelBigIcon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QuickAppRequest params = new QuickAppRequest.Builder()
                        .deepLink(mCardItemModels.get(1).getActionUrl())
                        .sourceChannel(QuickAppUtils.getLaunchEntry(mContext, mQuickCardModel.getLongPlaceId()))
                        .build();
                QuickAppHelper.launch(mContext, mCardItemModels.get(1).getMinPlatformVersion(), params);
                // Same pattern for list index 1, reported as position 2.
                QuickCardReporter.getInstance().reportGameIconClick(mQuickCardModel, mCardItemModels.get(1), 2);
                if (mContainer != null && mContainer.getICardListener() != null) {
                    mContainer.getICardListener().onClickCallback(0, 2);
                }
            }
        });
        mRelBigIcon3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QuickAppRequest params = new QuickAppRequest.Builder()
                        .deepLink(mCardItemModels.get(2).getActionUrl())
                        .sourceChannel(QuickAppUtils.getLaunchEntry(mContext, mQuickCardModel.getLongPlaceId()))
                        .build();
                QuickAppHelper.launch(mContext, mCardItemModels.get(2).getMinPlatformVersion(), params);
                // Same pattern for list index 2, reported as position 3.
                QuickCardReporter.getInstance().reportGameIconClick(mQuickCardModel, mCardItemModels.get(2), 3);
                if (mContainer != null && mContainer.getICardListener() != null) {
                    mContainer.getICardListener().onClickCallback(0, 3);
                }
            }
        });

        // The second argument selects the slot's isFirstVisible flag, so it must stay within the
        // array's four entries.
        setExposedListener(mRelBigIcon1, 0);
        setExposedListener(mRelBigIcon2, 1);
        setExposedListener(mRelBigIcon3, 2);
        // Held through a WeakReference, so the manager's reference does not keep this creator
        // reachable. Each run of initListener replaces the earlier registration.
        QuickCardManager.getInstance().setClickMoreGameListener(new WeakReference<IOnClickMoreGameListener>(this));
    }

    @Override
    protected void initView(View view) {
        mImgBigIcon1 = view.findViewById(R.id.img_big_icon_rec_1);
        mImgBigIcon2 = view.findViewById(R.id.img_big_icon_rec_2);
        mImgBigIcon3 = view.findViewById(R.id.img_big_icon_rec_3);
        mTvBigIcon1 = view.findViewById(R.id.tv_big_icon_rec_1);
        mTvBigIcon2 = view.findViewById(R.id.tv_big_icon_rec_2);
        mTvBigIcon3 = view.findViewById(R.id.tv_big_icon_rec_3);
        mTvBigIconDesc1 = view.findViewById(R.id.tv_big_icon_message_1);
        mTvBigIconDesc2 = view.findViewById(R.id.tv_big_icon_message_2);
        mTvBigIconDesc3 = view.findViewById(R.id.tv_big_icon_message_3);
        mRelBigIcon1 = view.findViewById(R.id.rel_big_icon_rec_1);
        mRelBigIcon2 = view.findViewById(R.id.rel_big_icon_rec_2);
        mRelBigIcon3 = view.findViewById(R.id.rel_big_icon_rec_3);

        // All three slots get the same size arguments, so they come out with identical dimensions.
        AdaptiveSizeUtil.setViewSize(mRelBigIcon1, LinearLayout.class, 149, 20);
        AdaptiveSizeUtil.setViewSize(mRelBigIcon2, LinearLayout.class, 149, 20);
        AdaptiveSizeUtil.setViewSize(mRelBigIcon3, LinearLayout.class, 149, 20);
    }

    @Override
    protected void loadData() {
        List<CardItemModel> list = mQuickCardModel.getContent();
        // On a null or short list, the container gets loadFailure, but mCardItemModels keeps its
        // old value. For example, a two-item update after an earlier three-item list leaves the
        // old three items in place for refreshView.
        if (list == null || list.size() < 3) {
            loadFailure(mContainer);
            return;
        }
        mCardItemModels = list;
    }

    @Override
    public void onClickMore() {
        // Returns silently when there is no context or model to build the request from.
        if (mContext == null || mQuickCardModel == null) return;
        QuickAppRequest request = new QuickAppRequest.Builder()
                .deepLink(mQuickCardModel.getCenter())
                .sourceChannel(QuickAppUtils.getLaunchEntry(mContext, mQuickCardModel.getLongPlaceId()))
                .build();
        // The center link is launched with a flag saying whether QuickAppUtils recognizes it as
        // the quick game center; the click is then reported without an item.
        QuickAppHelper.launch(mContext, request, QuickAppUtils.isQuickGameCenter(mQuickCardModel.getCenter()));
        QuickCardReporter.getInstance().reportIconMoreGameClick(mQuickCardModel);
    }

    @Override
    protected void refreshView() {
        // Only indices 0 to 2 are read, so a five-item list shows its first three items and
        // ignores the rest.
        if (mCardItemModels == null || mCardItemModels.size() < 3) {
            return;
        }
        mImgBigIcon1.loadImage(mCardItemModels.get(0).getImage());
        mImgBigIcon2.loadImage(mCardItemModels.get(1).getImage());
        mImgBigIcon3.loadImage(mCardItemModels.get(2).getImage());

        mTvBigIcon1.setText(mCardItemModels.get(0).getTitle());
        mTvBigIcon2.setText(mCardItemModels.get(1).getTitle());
        mTvBigIcon3.setText(mCardItemModels.get(2).getTitle());

        // The player count is shown as each slot's description text.
        mTvBigIconDesc1.setText(mCardItemModels.get(0).getPlayerNum());
        mTvBigIconDesc2.setText(mCardItemModels.get(1).getPlayerNum());
        mTvBigIconDesc3.setText(mCardItemModels.get(2).getPlayerNum());

        mRelBigIcon1.setQuickCardModel(mQuickCardModel);
        mRelBigIcon1.setCardItemModel(mCardItemModels.get(0));
        // The exposure position matches the 1-based position used in click reports for the same
        // slot. onExposedUpdate runs only after both models and the position are set.
        mRelBigIcon1.setExposedPosition(1);
        mRelBigIcon1.onExposedUpdate();

        mRelBigIcon2.setQuickCardModel(mQuickCardModel);
        mRelBigIcon2.setCardItemModel(mCardItemModels.get(1));
        mRelBigIcon2.setExposedPosition(2);
        mRelBigIcon2.onExposedUpdate();

        mRelBigIcon3.setQuickCardModel(mQuickCardModel);
        mRelBigIcon3.setCardItemModel(mCardItemModels.get(2));
        mRelBigIcon3.setExposedPosition(3);
        mRelBigIcon3.onExposedUpdate();
    }

    @Override
    protected void updateCustomView() {
        // Reloads only while this creator's custom view is still the entity's first child.
        // loadData must come first because refreshView and initListener both read mCardItemModels.
        if (mEntity != null && mEntity.getChildAt(0) == mCustomView) {
            loadData();
            refreshView();
            initListener();
        }
    }
}
