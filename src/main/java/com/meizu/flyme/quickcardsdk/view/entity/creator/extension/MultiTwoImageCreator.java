/*
 * Binds the first two content items to two image views, opening each item's deep link on tap and
 * reporting exposure for each item. loadData keeps the model's content list. refreshView loads the
 * images and gives each exposure wrapper its item and its one-based position. initListener then
 * attaches click handlers and visibility listeners, and updateCustomView runs these three steps in
 * that order. With fewer than two items the error callback fires and no click handlers are bound,
 * and destroyView clears every listener this class sets.
 */
package com.meizu.flyme.quickcardsdk.view.entity.creator.extension;

import android.view.View;
import android.widget.ImageView;

import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.models.CardItemModel;
import com.meizu.flyme.quickcardsdk.models.QuickAppRequest;
import com.meizu.flyme.quickcardsdk.utils.quickapp.QuickAppHelper;
import com.meizu.flyme.quickcardsdk.utils.quickapp.QuickAppUtils;
import com.meizu.flyme.quickcardsdk.utils.statistics.QuickCardReporter;
import com.meizu.flyme.quickcardsdk.view.CombineTemplateView;
import com.meizu.flyme.quickcardsdk.view.helper.CardLifeHelper;
import com.meizu.flyme.quickcardsdk.widget.expose.IExposedItemView;
import com.meizu.flyme.quickcardsdk.widget.expose.OnRecyclerScrollListener;
import com.meizu.flyme.quickcardsdk.widget.theme.ThemeGlideImageView;

import java.util.List;

public class MultiTwoImageCreator extends BaseCustomCreator {
    private static final String TAG = "MultiTwoImageCreator";
    private ImageView mImg_multi_image_one;
    private ImageView mImg_multi_image_two;
    /**
     * Holds the model's content list as set by loadData. Click handlers read it at click time, so
     * a later loadData changes what each image opens.
     */
    private List<CardItemModel> mCardItemModels;

    /**
     * Exposure wrappers around the two images; their positions 1 and 2 match the positions passed
     * to the click report.
     */
    private IExposedItemView mExposedItemViewOne;
    private IExposedItemView mExposedItemViewTwo;


    @Override
    public void destroyView() {
        // The listeners are anonymous inner classes that hold this creator, so clearing them drops
        // the views' references to it.
        if (mImg_multi_image_one != null) {
            mImg_multi_image_one.setOnClickListener(null);
        }
        if (mImg_multi_image_two != null) {
            mImg_multi_image_two.setOnClickListener(null);
        }
        if (mExposedItemViewOne != null) {
            mExposedItemViewOne.setRecyclerScrollListener(null);
        }
        if (mExposedItemViewTwo != null) {
            mExposedItemViewTwo.setRecyclerScrollListener(null);
        }
        super.destroyView();
    }

    @Override
    protected void updateCustomView() {
        // Skipped unless this creator's view is the entity's first child. loadData has to come
        // first because both later steps read mCardItemModels.
        if (null != mEntity && mEntity.getChildAt(0) == mCustomView) {
            loadData();
            refreshView();
            initListener();
        }
    }

    @Override
    protected void refreshView() {
        // Needs at least two items because both get(0) and get(1) are read, and the layout's
        // images must be ThemeGlideImageView or the casts fail. For a null, empty or one-item
        // list, the card listener, if one is set, gets onError with the container cast to
        // CombineTemplateView.
        if (mCardItemModels != null && mCardItemModels.size() > 1) {
            ((ThemeGlideImageView) mImg_multi_image_one).xmlLoad(mCardItemModels.get(0).getLargeImage());
            ((ThemeGlideImageView) mImg_multi_image_two).xmlLoad(mCardItemModels.get(1).getLargeImage());
            //暴露数据刷新
            mExposedItemViewOne.setQuickCardModel(mQuickCardModel);
            mExposedItemViewOne.setCardItemModel(mCardItemModels.get(0));
            mExposedItemViewOne.setExposedPosition(1);
            // onExposedUpdate is called last, after the model, the item and the position for this
            // wrapper are all set.
            mExposedItemViewOne.onExposedUpdate();

            mExposedItemViewTwo.setQuickCardModel(mQuickCardModel);
            mExposedItemViewTwo.setCardItemModel(mCardItemModels.get(1));
            mExposedItemViewTwo.setExposedPosition(2);
            mExposedItemViewTwo.onExposedUpdate();
        } else if (mContainer.getICardListener()!= null) {
            mContainer.getICardListener().onError((CombineTemplateView) mContainer);
        }
    }

    @Override
    public void exposedView() {
        // Each wrapper is only passed to the helper here; onNormalCardExposed is called from the
        // visibility listeners when the helper returns true.
        if (mExposedItemViewOne != null) {
            CardLifeHelper.getInstance().onVerticalItemExpose(mExposedItemViewOne);
        }
        if (mExposedItemViewTwo != null) {
            CardLifeHelper.getInstance().onVerticalItemExpose(mExposedItemViewTwo);
        }
    }

    @Override
    protected void initListener() {
        // This is the same two-item guard as refreshView. The click handlers read get(0) and
        // get(1) without checking, so they are unbound for shorter lists.
        if (mCardItemModels == null || mCardItemModels.size() <= 1) {
            mImg_multi_image_one.setOnClickListener(null);
            mImg_multi_image_two.setOnClickListener(null);
            return;
        }

        // A tap builds a request whose deep link is the item's action URL and whose source channel
        // comes from the card's long place id. It launches that request with the item's minimum
        // platform version, then reports the click with position 1.
        mImg_multi_image_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuickAppRequest quickAppRequest = new QuickAppRequest.Builder().deepLink(mCardItemModels.get(0).getActionUrl())
                        .sourceChannel(QuickAppUtils.getLaunchEntry(mContext, mQuickCardModel.getLongPlaceId())).build();
                QuickAppHelper.launch(mContext, mCardItemModels.get(0).getMinPlatformVersion(), quickAppRequest);
                QuickCardReporter.getInstance().reportGameIconClick(mQuickCardModel, mCardItemModels.get(0), 1);
            }
        });

        // Works like the first image, but uses the second item and position 2.
        mImg_multi_image_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuickAppRequest quickAppRequest = new QuickAppRequest.Builder().deepLink(mCardItemModels.get(1).getActionUrl())
                        .sourceChannel(QuickAppUtils.getLaunchEntry(mContext, mQuickCardModel.getLongPlaceId())).build();
                QuickAppHelper.launch(mContext, mCardItemModels.get(1).getMinPlatformVersion(), quickAppRequest);

                QuickCardReporter.getInstance().reportGameIconClick(mQuickCardModel, mCardItemModels.get(1), 2);
            }
        });
        if (mExposedItemViewOne != null) {
            // On each visibility change the helper decides whether this item counts as exposed,
            // and only then is the wrapper marked as exposed.
            mExposedItemViewOne.setRecyclerScrollListener(new OnRecyclerScrollListener() {
                @Override
                public void onVisibilityChanged(int visibility) {
                    if (CardLifeHelper.getInstance().onVerticalItemExpose(mExposedItemViewOne)) {
                        mExposedItemViewOne.onNormalCardExposed();
                    }
                }
            });
        }
        if (mExposedItemViewTwo != null) {
            mExposedItemViewTwo.setRecyclerScrollListener(new OnRecyclerScrollListener() {
                @Override
                public void onVisibilityChanged(int visibility) {
                    if (CardLifeHelper.getInstance().onVerticalItemExpose(mExposedItemViewTwo)) {
                        mExposedItemViewTwo.onNormalCardExposed();
                    }
                }
            });
        }
    }

    @Override
    protected void initView(View view) {
        // The exposure wrappers and the images are looked up separately by id, and the casts
        // require the layout to provide these types.
        mExposedItemViewOne = (IExposedItemView) view.findViewById(R.id.exposed_multi_image_one);
        mExposedItemViewTwo = (IExposedItemView) view.findViewById(R.id.exposed_multi_image_two);
        mImg_multi_image_one = (ImageView) view.findViewById(R.id.img_multi_image_one);
        mImg_multi_image_two = (ImageView) view.findViewById(R.id.img_multi_image_two);
    }

    @Override
    protected void loadData() {
        // Only stores the list; no images are loaded until refreshView, and the two-item check
        // happens there and in initListener.
        mCardItemModels = mQuickCardModel.getContent();
    }
}
