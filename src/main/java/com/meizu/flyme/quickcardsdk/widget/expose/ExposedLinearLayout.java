/*
 * A LinearLayout that records exposure of one card item on two levels, each reported once until
 * onExposedUpdate resets it. Normal exposure reports on each call to onNormalCardExposed while
 * unreported; core exposure comes from a countdown whose end calls onTimeUp, and it marks the item
 * exposed and increments a shared counter keyed by the card. An optional assistant may block a
 * level through onNormalCardFactor or onCoreCardFactor and hears about each report. Window
 * visibility updates isWindowLayout and is forwarded to the scroll listener; detach cancels the
 * countdown and drops the rect.
 */
package com.meizu.flyme.quickcardsdk.widget.expose;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.meizu.flyme.quickcardsdk.cache.GameCacheObserver;
import com.meizu.flyme.quickcardsdk.models.CardItemModel;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.utils.CountDownTimer;
import com.meizu.flyme.quickcardsdk.utils.LogUtility;
import com.meizu.flyme.quickcardsdk.utils.statistics.QuickCardReporter;

public class ExposedLinearLayout extends LinearLayout implements IExposedItemView {

    private static final String TAG = "ExposedLinearLayout";

    /**
     * Set true when the window turns VISIBLE and false when it turns GONE or INVISIBLE;
     * setWindowLayout can also set it directly.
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
     * Stays -1 unless setExposedPosition is called, and is passed unchanged to the reporter.
     */
    private int exposedPosition=-1;


    public ExposedLinearLayout(Context context) {
        this(context, null);
    }

    public ExposedLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExposedLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ExposedLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        mCountDownTimer = new CountDownTimer();
        // The timer runs for 1000 of its own units and calls back into this layout's onTimeUp.
        mCountDownTimer.setTime(1000);
        mCountDownTimer.setOnTimeUpListener(this);
    }

    @Override
    public Rect getRect() {
        // Lazily made and kept across calls; a detach clears it, so a fresh Rect follows.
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
        // Both flags reset together, re-arming normal and core reporting.
        isCoreExposed = false;
        isNormalExposed = false;
    }

    @Override
    public void onNormalCardExposed() {
        // When the assistant blocks, the method returns with the flag untouched, so the level can
        // still report on a later call.
        if (mOnExposedAssistant != null && !mOnExposedAssistant.onNormalCardFactor()) {
            return;
        }
        // Without a card item the report is skipped and nothing is marked.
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
            // The item model is marked exposed before the counter and the report are updated.
            mCardItemModel.setExposed(true);
            // The key is package name followed by place id; the stored count rises by one, say
            // from 0 to 1.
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
        // The timer ending is the only path shown to core exposure; cancelling first prevents it
        // for that run.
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
            // Each visibility change reaches the listener, including values that leave
            // isWindowLayout unchanged.
            mOnRecyclerScrollListener.onVisibilityChanged(visibility);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops any running countdown and releases the rect, then lets LinearLayout finish
        // detaching.
        cancelExposedCountDown();
        mRect = null;
        super.onDetachedFromWindow();
    }

}
