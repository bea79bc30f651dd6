/*
 * Turns a list of card items into pages for a banner pager. Each page is an exposure-tracking
 * container holding one image view, which fills the width, is 139dp tall, is centre-cropped and
 * loads the card's large image. setCards copies in the data, and createView builds the page for
 * one position, registers its package pair with ExposedHelper and forwards image taps to the
 * listener. Built pages are kept so that release can hide them and detach their click and exposure
 * listeners. release then drops the listener and sets the page list to null.
 */
package com.meizu.flyme.quickcardsdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.models.CardItemModel;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.utils.PixelUtil;
import com.meizu.flyme.quickcardsdk.utils.exposed.ExposedHelper;
import com.meizu.flyme.quickcardsdk.view.entity.listener.BannerOnGlideLoadListener;
import com.meizu.flyme.quickcardsdk.view.entity.listener.OnExposedAssistantIml;
import com.meizu.flyme.quickcardsdk.widget.expose.ExposedBannerItemView;
import com.meizu.flyme.quickcardsdk.widget.theme.ThemeGlideImageView;

import flyme.support.v4.view.BannerViewPager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends BannerViewPager.BannerViewPagerAdapter {

    /**
     * Filled only by setCards. The constructor allocates it, so it is never null.
     */
    private List<CardItemModel> cards;
    private List<ExposedBannerItemView> views;
    private QuickCardModel model;

    /**
     * Held weakly so the adapter does not keep the context alive. Each use re-reads it.
     */
    private WeakReference<Context> contextRef;
    private OnBannerItemClickListener listener;

    public BannerAdapter(Context context, QuickCardModel model) {
        contextRef = new WeakReference<Context>(context);
        cards = new ArrayList<>();
        views = new ArrayList<>();
        this.model = model;
    }

    @Override
    public View createView(int position) {
        // Once the context has been collected, no page is built and the pager receives null.
        if(contextRef.get() == null) {
            return null;
        }
        final CardItemModel card = cards.get(position);
        final ExposedBannerItemView itemView = new ExposedBannerItemView(contextRef.get());
        ExposedHelper.getInstance().addPkg(model.getPackageName(), card.getRpkPackageName());
        itemView.setQuickCardModel(model);
        itemView.setCardItemModel(card);
        // Exposure positions are 1-based: the page at position 0 reports 1.
        itemView.setExposedPosition(position + 1);
        final ThemeGlideImageView imageView = new ThemeGlideImageView(contextRef.get());
        // The height is 139dp converted to pixels for this context's density. The width matches
        // the parent.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PixelUtil.dp2px(contextRef.get(), 139.0f)));
        imageView.setNightAlpha(0.5f);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setContentDescription(card.getTitle());
        // The placeholder drawable shows until the image arrives. The load listener is handed the
        // enclosing item view, not the image view.
        imageView.load(card.getLargeImage(), R.drawable.game_icon_placeholder_bg, PixelUtil.dp2px(contextRef.get(), 10.0f), new BannerOnGlideLoadListener(itemView));
        // The tag carries the page's index in the card list.
        itemView.setTag(position);
        itemView.addContentView(imageView, true);
        itemView.onExposedUpdate();
        itemView.setExposedAssistant(new OnExposedAssistantIml(model.getPackageName(), card.getRpkPackageName()));
        // Only the image gets a click handler. The listener field is read at click time, so a
        // listener set after the page was built still receives taps, and none do after release.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    // Passes the item container, not the tapped image, along with the card and its
                    // 0-based position.
                    listener.onBannerItemClick(itemView, card,position);
                }
            }
        });
        itemView.setClickable(true);
        // Kept so that release can detach listeners from every live page; pages the pager has
        // removed are dropped here.
        for (int i = views.size() - 1; i >= 0; i--) {
            if (views.get(i).getParent() == null) {
                views.remove(i);
            }
        }
        views.add(itemView);
        return itemView;
    }

    @Override
    public int getCount() {
        // The null check never fires while cards comes from the constructor. The count is the size
        // of the last list passed to setCards.
        return cards != null ? cards.size() : 0;
    }

    /**
     * Copies the elements, so later changes to the caller's list do not reach the adapter. The
     * pager is not notified here.
     */
    public void setCards(List<CardItemModel> cards) {
        this.cards.clear();
        this.cards.addAll(cards);
    }

    /**
     * Hides every tracked page and strips its exposure assistant and image click listener. It then
     * clears and nulls the page list.
     */
    public void release() {
        for(ExposedBannerItemView view : views) {
            view.setVisibility(View.GONE);
            view.setExposedAssistant(null);
            if(view.getContentChildView() != null){
                view.getContentChildView().setOnClickListener(null);
            }
        }
        listener = null;
        views.clear();
        views = null;
    }

    public void setListener(OnBannerItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnBannerItemClickListener <D>{
        public void onBannerItemClick(View view, D d, int position);
    }
}
