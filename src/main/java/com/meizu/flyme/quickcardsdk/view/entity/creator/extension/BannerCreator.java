/*
 * Puts a banner view in the card body and feeds it the model's content. On destroy, the banner is
 * released before the base class drops its references.
 */
package com.meizu.flyme.quickcardsdk.view.entity.creator.extension;

import android.view.View;

import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.widget.F8BannerHeadView;

/**
 * The MULTI_BANNER body: an auto-scrolling banner of the card's items. Its pages report their
 * own exposure.
 */
public class BannerCreator extends BaseCustomCreator {
    private F8BannerHeadView mBannerHeadView;

    @Override
    protected void initView(View view) {
        mBannerHeadView = (F8BannerHeadView) view.findViewById(R.id.banner_head_view);
    }

    @Override
    protected void refreshView() {
        // Null content leaves the banner showing whatever it had before.
        if (mQuickCardModel.getContent() != null) {
            mBannerHeadView.setData(mQuickCardModel, mQuickCardModel.getContent());
        }
    }

    @Override
    protected void updateCustomView() {
        // An update before createEntityView, or after destroyView, finds no banner and does
        // nothing.
        if (mBannerHeadView != null) {
            refreshView();
        }
    }

    @Override
    public void destroyView() {
        if (mBannerHeadView != null) {
            mBannerHeadView.release();
            mBannerHeadView = null;
        }
        super.destroyView();
    }
}
