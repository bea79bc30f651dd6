/*
 * A banner header that inflates a layout holding an auto-flinging BannerViewPager, fills it with
 * card items through a BannerAdapter, and on a tap launches a quick app and reports the click.
 * Auto-scroll is paused and resumed from several places: the manager's onFront/onBack callbacks
 * (registered in initView), finger down and up in dispatchTouchEvent, and explicit pause/resume
 * calls from the host. During page scrolling the shown item's view is looked up by tag and handed
 * to CardLifeHelper for exposure tracking. Day or night look comes from attributes read in the
 * constructor and applied by updateTheme, with the ThemeObserver following attach and detach.
 * release() unregisters from the manager and drops the pager, adapter, items and listeners.
 */
package com.meizu.flyme.quickcardsdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.meizu.flyme.quickcardsdk.QuickCardManager;
import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.adapter.BannerAdapter;
import com.meizu.flyme.quickcardsdk.models.CardItemModel;
import com.meizu.flyme.quickcardsdk.models.QuickAppRequest;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.theme.ThemeMode;
import com.meizu.flyme.quickcardsdk.theme.ThemeObserver;
import com.meizu.flyme.quickcardsdk.utils.quickapp.QuickAppHelper;
import com.meizu.flyme.quickcardsdk.utils.quickapp.QuickAppUtils;
import com.meizu.flyme.quickcardsdk.utils.statistics.QuickCardReporter;
import com.meizu.flyme.quickcardsdk.view.helper.CardLifeHelper;
import com.meizu.flyme.quickcardsdk.view.listener.IMultiCardBannerListener;
import com.meizu.flyme.quickcardsdk.widget.expose.IExposedView;
import com.meizu.flyme.quickcardsdk.widget.theme.ThemeAware;

import flyme.support.v4.view.BannerViewPager;
import flyme.support.v4.view.ViewPager;

import java.lang.ref.WeakReference;
import java.util.List;

public class F8BannerHeadView extends LinearLayout implements IMultiCardBannerListener, ThemeAware {
    private BannerViewPager bannerViewPager;
    private List<CardItemModel> cardItems;
    /**
     * The same weak reference is handed to QuickCardManager on registration and again on removal
     * in release().
     */
    private WeakReference<IMultiCardBannerListener> backListenerRef;
    private BannerAdapter bannerAdapter;
    /**
     * -1 means no night alpha was given; updateTheme only changes alpha when this is 0 or more.
     */
    private float nightAlpha = -1;
    private ViewPager.OnPageChangeListener  pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if(bannerViewPager != null){
                if (cardItems!=null && cardItems.size() > 0) {
                    // The modulo folds the pager position into the item range, so with 3 items
                    // position 7 looks up the view tagged 1; this depends on item views carrying
                    // their item index as an Integer tag.
                    int index = position % cardItems.size();
                    View view = bannerViewPager.findViewWithTag(index);
                    if (view instanceof IExposedView) {
                        // This runs on every scroll callback, not once per settled page.
                        CardLifeHelper.getInstance().onHorizontalItemExpose((IExposedView) view);
                    }
                }

            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    
    /**
     * defaultBackground and defaultAlpha are captured after super() has applied the XML
     * attributes, so day mode can put them back after night values were set.
     */
    private Drawable defaultBackground;
    private float defaultAlpha;
    private Drawable nightBackground;
    private ThemeObserver themeObserver;


    public F8BannerHeadView(Context context) {
        this(context, null);
    }

    public F8BannerHeadView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public F8BannerHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public F8BannerHeadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        defaultBackground = getBackground();
        defaultAlpha = getAlpha();

        // Missing attributes fall back to -1 for alpha and null for the background, which
        // updateTheme reads as "no night value".
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NightTheme);
        nightAlpha = typedArray.getFloat(R.styleable.NightTheme_nightAlpha, -1);
        nightBackground = typedArray.getDrawable(R.styleable.NightTheme_nightBackground);
        typedArray.recycle();
        // The observer exists before inflation; onAttachedToWindow and onDetachedFromWindow
        // forward to it until release() clears it.
        themeObserver = ThemeObserver.onViewCreate(this);


        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.multi_banner_head_view, this);
        bannerViewPager = (BannerViewPager) findViewById(R.id.activeview_f8_bannerview_viewpager);
        bannerViewPager.setAutoFling(true);
        bannerViewPager.setFocusable(true);
        bannerViewPager.setEnableLayerAni(true);
        // The manager gets only a weak reference, so the registration itself does not keep this
        // view reachable.
        backListenerRef = new WeakReference<IMultiCardBannerListener>(this);
        QuickCardManager.getInstance().addCardBackListener(backListenerRef);
    }

    /**
     * 设置数据
     */
    public void setData(final QuickCardModel quickCardModel, List<CardItemModel> multiItems) {
        // The caller's list object is kept, not a copy, so release() clearing it also empties the
        // caller's list.
        this.cardItems = multiItems;
        bannerAdapter = new BannerAdapter(getContext(), quickCardModel);
        bannerAdapter.setCards(multiItems);
        bannerViewPager.setBannerAdapter(bannerAdapter);
        bannerAdapter.setListener(new BannerAdapter.OnBannerItemClickListener<CardItemModel>() {

            @Override
            public void onBannerItemClick(View view, CardItemModel data, int position) {

                // The deep link is the tapped item's action URL, and the source channel is derived
                // from the card's place id.
                QuickAppRequest quickAppRequest = new QuickAppRequest.Builder()
                        .deepLink(data.getActionUrl())
                        .sourceChannel(QuickAppUtils.getLaunchEntry(getContext(), quickCardModel.getLongPlaceId())).build();
                QuickAppHelper.launch(getContext(), data.getMinPlatformVersion(), quickAppRequest );
                // The reported position is 1-based: a tap on the first item reports 1.
                QuickCardReporter.getInstance().reportGameIconClick(quickCardModel, data, position + 1);

            }
        });
        bannerViewPager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * 暂停自动滚动 此方法需要告诉view 生命周期进行调用
     */
    public void pauseAutoScroll() {
        if (bannerViewPager != null) {
            bannerViewPager.pause();
        }
    }

    /**
     * 恢复自动滚动 此方法需要告诉view 生命周期进行调用
     */
    public void resumeAutoScroll() {
        if (bannerViewPager != null) {
            bannerViewPager.resume();
        }
    }

    /**
     * 释放资源 包括暂停等
     */
    public void release() {
        // Auto-scroll is stopped before the pager reference is dropped, since pauseAutoScroll does
        // nothing once it is null.
        pauseAutoScroll();
        QuickCardManager.getInstance().removeCardBanner(backListenerRef);
        if (bannerViewPager != null) {
            bannerViewPager.addOnPageChangeListener(null);
            bannerViewPager.removeOnPageChangeListener(pageChangeListener);
            bannerViewPager = null;
        }
        if (bannerAdapter != null) {
            bannerAdapter.setListener(null);
            bannerAdapter.release();
            bannerAdapter = null;
        }
        if (cardItems != null) {
            // This empties the same list passed to setData.
            cardItems.clear();
            cardItems = null;
        }

        pageChangeListener=null;
        themeObserver=null;
    }

    @Override
    public void onFront() {
        // Called by the manager through the weak registration when the card comes to the front.
        resumeAutoScroll();
    }

    @Override
    public void onBack() {
        pauseAutoScroll();
    }

    public BannerViewPager getBannerView() {
        return bannerViewPager;
    }


    /**
     * Same effect as resumeAutoScroll, resuming the pager only while it still exists.
     */
    public void resume() {
        if (bannerViewPager != null) {
            bannerViewPager.resume();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A finger held anywhere on the header stops auto-scroll, and lifting it, or a parent
        // taking the gesture, restarts it. This sees the event before the children do, and the
        // event is always passed on.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                bannerViewPager.pause();
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                bannerViewPager.resume();
                break;
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // themeObserver is null after release(), so a later attach skips theme tracking.
        if (themeObserver != null){
            themeObserver.onViewAttached(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (themeObserver != null){
            themeObserver.onViewDetached();
        }
    }

    @Override
    public void updateTheme(ThemeMode themeMode) {
        // Day mode only restores a default when the matching night value was set, so a header with
        // no night attributes is never changed here.
        if (ThemeMode.DAY_MODE.equals(themeMode)){
            // 白天
            if (nightBackground != null){
                setBackground(defaultBackground);
            }
            if (nightAlpha >= 0){
                setAlpha(defaultAlpha);
            }
        }else {
            // 黑暗
            if (nightAlpha >= 0){
                setAlpha(nightAlpha);
            }
            if (nightBackground != null){
                setBackground(nightBackground);
            }
        }
    }
}
