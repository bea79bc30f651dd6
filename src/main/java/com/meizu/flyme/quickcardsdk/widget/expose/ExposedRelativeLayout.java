/*
 * A RelativeLayout that records when its card item has been exposed at two levels, core and
 * normal, and reports each level at most once until reset. An owner first supplies the models,
 * position, assistant and scroll listener through the setters. Normal exposure is triggered by a
 * direct call. Core exposure can also arrive through the internal countdown: startExposedCountDown
 * starts it, and when it fires onTimeUp runs onCoreCardExposed. The two flags block duplicate
 * reports until onExposedUpdate clears them, and window visibility changes update isWindowLayout
 * and are forwarded to the scroll listener.
 */
package com.meizu.flyme.quickcardsdk.widget.expose;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;

import com.meizu.flyme.quickcardsdk.cache.GameCacheObserver;
import com.meizu.flyme.quickcardsdk.models.CardItemModel;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.utils.CountDownTimer;
import com.meizu.flyme.quickcardsdk.utils.LogUtility;
import com.meizu.flyme.quickcardsdk.utils.statistics.QuickCardReporter;

@RemoteViews.RemoteView
public class ExposedRelativeLayout extends RelativeLayout implements IExposedItemView {

    private static final String TAG="ExposedRelativeLayout";

    /**
     * Each flag is set after its report is sent, and stays set until onExposedUpdate clears it.
     */
    private boolean isCoreExposed = false;
    private boolean isNormalExposed = false;
    /**
     * True after the window becomes VISIBLE and false after INVISIBLE or GONE; setWindowLayout can
     * also set it.
     */
    private boolean isWindowLayout = false;

    private CountDownTimer mCountDownTimer;
    private OnExposedAssistant mOnExposedAssistant;
    private OnRecyclerScrollListener mOnRecyclerScrollListener;

    private Rect mRect;
    /**
     * Stays -1 until setExposedPosition is called, and is passed unchanged to both reports.
     */
    private int exposedPosition = -1;
    private CardItemModel mCardItemModel;
    private QuickCardModel mQuickCardModel;


    @Override
    public void setCardItemModel(CardItemModel model) {
        mCardItemModel = model;
    }

    @Override
    public void setQuickCardModel(QuickCardModel model) {
        mQuickCardModel = model;
    }

    @Override
    public void setExposedAssistant(OnExposedAssistant assistant) {
        mOnExposedAssistant = assistant;
    }

    @Override
    public void setRecyclerScrollListener(OnRecyclerScrollListener listener) {
        this.mOnRecyclerScrollListener = listener;
    }

    @Override
    public void setExposedPosition(int position) {
        exposedPosition = position;
    }

    /**
     * Creates the rect if none exists and then returns the same instance on each call, so a caller
     * can fill it in place.
     */
    @Override
    public Rect getRect() {
        if (mRect == null) {
            mRect = new Rect();
        }
        return mRect;
    }

    @Override
    public boolean isWindowLayout() {
        return isWindowLayout;
    }

    /**
     * Lets a caller set the flag that onWindowVisibilityChanged otherwise maintains.
     */
    public void setWindowLayout(boolean windowLayout) {
        isWindowLayout = windowLayout;
    }

    @Override
    public void onExposedUpdate() {
        // Clearing both flags lets the next core or normal exposure call report again.
        isNormalExposed = false;
        isCoreExposed = false;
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
    public void onCoreCardExposed() {
        // The assistant can veto the exposure: if its factor check returns false, nothing is
        // recorded and the flag stays unset, so a later call can still report.
        if (mOnExposedAssistant != null) {
            if (!mOnExposedAssistant.onCoreCardFactor()) {
                return;
            }
        }

        // Without a card model there is nothing to report, and once the flag is set, repeat calls
        // do nothing.
        if (isCoreExposed || mCardItemModel == null) return;

        LogUtility.d(TAG, "---onCardCoreExposed:" + mCardItemModel.getTitle());

        if (mOnExposedAssistant != null) {
            mOnExposedAssistant.onCoreCard();
        }

        mCardItemModel.setExposed(true);

        // The counter is keyed by the package name joined with the long place id; for example, a
        // stored count of 2 becomes 3 here.
        String key = mQuickCardModel.getPackageName() + mQuickCardModel.getLongPlaceId();
        int exposedCount = GameCacheObserver.getInstance().getExposedCount(key);
        exposedCount++;
        GameCacheObserver.getInstance().setExposedCount(key, exposedCount);

        QuickCardReporter.getInstance()
                .reportGameIconShow(mQuickCardModel, mCardItemModel, exposedPosition);

        isCoreExposed = true;
    }

    @Override
    public void onNormalCardExposed() {
        // Uses the same veto-then-guard order as the core path, but it neither marks the model
        // exposed nor touches the counter; it only sends the full-show report.
        if (mOnExposedAssistant != null) {
            if (!mOnExposedAssistant.onNormalCardFactor()) {
                return;
            }
        }

        if (isNormalExposed || mCardItemModel == null) return;

        LogUtility.d(TAG, "---onCardNormalExposed:" + mCardItemModel.getTitle());

        if (mOnExposedAssistant != null) {
            mOnExposedAssistant.onNormalCard();
        }

        QuickCardReporter.getInstance()
                .reportGameIconShowAll(mQuickCardModel, mCardItemModel, exposedPosition);

        isNormalExposed = true;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        // Any visibility value other than the three named ones leaves the flag unchanged.
        switch (visibility) {

            case VISIBLE:
                isWindowLayout = true;
                break;

            case INVISIBLE:
            case GONE:
                isWindowLayout = false;
                break;

            default:
                break;

        }

        // The listener is told of every change, including values the switch ignores.
        if (mOnRecyclerScrollListener != null) {
            mOnRecyclerScrollListener.onVisibilityChanged(visibility);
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
        onCoreCardExposed();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops a pending countdown from marking a detached item as core exposed.
        cancelExposedCountDown();
        super.onDetachedFromWindow();

    }

    public ExposedRelativeLayout(Context context) {
        this(context, null);
    }

    public ExposedRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExposedRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * All other constructors chain here, so initView runs once per instance.
     */
    public ExposedRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr,
                                 int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initView();
    }

    public CardItemModel getCardItemModel() {
        return mCardItemModel;
    }

    public QuickCardModel getQuickCardModel() {
        return mQuickCardModel;
    }

    /**
     * Sets the timer length to 1000 and registers this view as its time-up listener, which ties
     * the countdown to onTimeUp.
     */
    private void initView() {
        mRect = new Rect();
        mCountDownTimer = new CountDownTimer();
        mCountDownTimer.setTime(1000L);
        mCountDownTimer.setOnTimeUpListener(this);
    }

}
