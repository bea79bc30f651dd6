/*
 * A banner item view that tracks two exposure levels for one card item and reports each at most
 * once until onExposedUpdate clears the flags. Normal exposure is reported whenever
 * onNormalCardExposed is called; core exposure fires when a countdown started by
 * startExposedCountDown reaches onTimeUp, and it also bumps a shared per-card exposure counter. An
 * optional assistant can block either level through its factor methods and is told when one is
 * reported. Window visibility sets isWindowLayout and is passed to the scroll listener, and
 * detaching cancels the countdown.
 */
package com.meizu.flyme.quickcardsdk.widget.expose;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.meizu.flyme.quickcardsdk.cache.GameCacheObserver;
import com.meizu.flyme.quickcardsdk.models.CardItemModel;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.utils.CountDownTimer;
import com.meizu.flyme.quickcardsdk.utils.LogUtility;
import com.meizu.flyme.quickcardsdk.utils.statistics.QuickCardReporter;

import flyme.support.v4.view.BannerItemView;

public class ExposedBannerItemView extends BannerItemView implements IExposedItemView {

    private static final String TAG = "ExposedBannerItemView";

    /**
     * True after the window becomes VISIBLE, false after GONE or INVISIBLE.
     */
    private boolean isWindowLayout = false;
    private boolean isCoreExposed = false;
    private boolean isNormalExposed = false;

    private CardItemModel mCardItemModel;
    private CountDownTimer mCountDownTimer;
    private OnExposedAssistant mOnExposedAssistant;
    private QuickCardModel mQuickCardModel;
    private OnRecyclerScrollListener mOnRecyclerScrollListener;
    private Rect mRect;
    /**
     * -1 until setExposedPosition is called; it is reported as stored.
     */
    private int exposedPosition=-1;


    public ExposedBannerItemView(Context context) {
        this(context, null);
    }

    public ExposedBannerItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExposedBannerItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        mCountDownTimer = new CountDownTimer();
        // The countdown length is 1000 in CountDownTimer's units; this view is its listener, so
        // the end arrives at onTimeUp.
        mCountDownTimer.setTime(1000);
        mCountDownTimer.setOnTimeUpListener(this);
    }

    @Override
    public Rect getRect() {
        // Created lazily and reused; onDetachedFromWindow drops it, so the next call after a
        // detach makes a fresh one.
        if (mRect == null) {
            mRect = new Rect();
        }
        return mRect;
    }

    @Override
    public boolean isWindowLayout() {
        return isWindowLayout;
    }

    @Override
    public boolean isCoreExposed() {
        return isCoreExposed;
    }

    @Override
    public boolean isNormalExposed() {
        return isNormalExposed;
    }

    @Override
    public void onExposedUpdate() {
        // Clearing both flags lets the next exposure calls report again.
        isCoreExposed = false;
        isNormalExposed = false;
    }

    @Override
    public void onNormalCardExposed() {
        // A veto returns before the flag is set, so a later call can still report once the
        // assistant allows it.
        if (mOnExposedAssistant != null && !mOnExposedAssistant.onNormalCardFactor()) {
            return;
        }
        // With no card item set nothing is reported and the flag stays false.
        if (!isNormalExposed && mCardItemModel != null) {
            LogUtility.d(TAG, "---onCardNormalExposed:" + mCardItemModel.getTitle());
            if (mOnExposedAssistant != null) {
                mOnExposedAssistant.onNormalCard();
            }
            QuickCardReporter.getInstance().reportGameIconShowAll(mQuickCardModel, mCardItemModel, exposedPosition);
            isNormalExposed=true;
        }
    }

    @Override
    public void onCoreCardExposed() {
        if (mOnExposedAssistant != null && !mOnExposedAssistant.onCoreCardFactor()) {
            return;
        }
        if (!isCoreExposed && mCardItemModel != null) {
            LogUtility.d(TAG, "---onCardCoreExposed:" + mCardItemModel.getTitle());
            if (mOnExposedAssistant != null) {
                mOnExposedAssistant.onCoreCard();
            }
            mCardItemModel.setExposed(true);
            // The counter key joins package name and place id; a stored count of 2 becomes 3.
            String key = mQuickCardModel.getPackageName() + mQuickCardModel.getLongPlaceId();
            int exposedCount = GameCacheObserver.getInstance().getExposedCount(key);
            GameCacheObserver.getInstance().setExposedCount(key, exposedCount + 1);
            QuickCardReporter.getInstance().reportGameIconShow(mQuickCardModel, mCardItemModel, exposedPosition);
            isCoreExposed=true;
        }
    }

    @Override
    public void startExposedCountDown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.start();
        }
    }

    @Override
    public void cancelExposedCountDown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }


    @Override
    public void onTimeUp() {
        // Core exposure needs the countdown to finish; cancelExposedCountDown before then means
        // none is reported for that run.
        onCoreCardExposed();
    }

    @Override
    public void setExposedPosition(int exposedPosition) {
        this.exposedPosition = exposedPosition;
    }

    @Override
    public void setCardItemModel(CardItemModel cardItemModel) {
        mCardItemModel = cardItemModel;
    }

    public CardItemModel getCardItemModel() {
        return mCardItemModel;
    }

    @Override
    public void setExposedAssistant(OnExposedAssistant onExposedAssistant) {
        this.mOnExposedAssistant = onExposedAssistant;
    }

    @Override
    public void setQuickCardModel(QuickCardModel quickCardModel) {
        this.mQuickCardModel = quickCardModel;
    }

    public QuickCardModel getQuickCardModel() {
        return mQuickCardModel;
    }

    public void setWindowLayout(boolean windowLayout) {
        isWindowLayout = windowLayout;
    }

    @Override
    public void setRecyclerScrollListener(OnRecyclerScrollListener onRecyclerScrollListener) {
        this.mOnRecyclerScrollListener = onRecyclerScrollListener;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            isWindowLayout = true;
        } else if (visibility == View.GONE || visibility == View.INVISIBLE) {
            isWindowLayout = false;
        }
        if (mOnRecyclerScrollListener != null) {
            // Forwarded on every visibility change, whatever the value.
            mOnRecyclerScrollListener.onVisibilityChanged(visibility);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        // The pending countdown is stopped and the rect released before the parent class handles
        // the detach.
        cancelExposedCountDown();
        mRect = null;
        super.onDetachedFromWindow();
    }

}
