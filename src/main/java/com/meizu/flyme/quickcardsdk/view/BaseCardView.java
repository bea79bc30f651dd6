/*
 * Base Android card view that holds a QuickCardModel and CardConfig and tracks its lifecycle
 * through flags the host drives with onCreate, onResume, onShow, onHide, onPause and onDestroy.
 * Two kinds of exposure are reported once each per cycle. Normal exposure is reported on the first
 * successful onShow. Core exposure is reported when a countdown started through
 * startExposedCountDown runs out and calls onTimeUp. onCreate and onUpdate reset the flags so
 * reporting can happen again. Window visibility changes record whether the window is laid out and,
 * while resumed, ask CardLifeHelper to recheck exposure.
 */
package com.meizu.flyme.quickcardsdk.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.meizu.flyme.quickcardsdk.config.CardConfig;
import com.meizu.flyme.quickcardsdk.config.CardCustomHelper;
import com.meizu.flyme.quickcardsdk.models.CardCustomType;
import com.meizu.flyme.quickcardsdk.models.CardType;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.presenter.BasePresenter;
import com.meizu.flyme.quickcardsdk.utils.CountDownTimer;
import com.meizu.flyme.quickcardsdk.utils.LogUtility;
import com.meizu.flyme.quickcardsdk.utils.statistics.QuickCardReporter;
import com.meizu.flyme.quickcardsdk.view.helper.CardLifeHelper;
import com.meizu.flyme.quickcardsdk.view.listener.ICardListener;
import com.meizu.flyme.quickcardsdk.widget.expose.IExposedView;
import com.meizu.flyme.quickcardsdk.widget.rclayout.RCLinearLayout;

public abstract class BaseCardView extends RCLinearLayout implements IBaseView, IExposedView {
    public static final String TAG = "BaseCardView";
    protected QuickCardModel mQuickCardModel;

    private CardConfig mCardConfig;

    /**
     * This class only clears isCreated (in onDestroy), yet onShow, onHide, onPause and onResume do
     * their gated work only while both it and isCreateSuccessed are true.
     */
    protected boolean isCreated = false;
    protected boolean isResumed = false;
    protected boolean isShow = false;
    /**
     * True between onCreate or onResume and the next onPause or onDestroy.
     */
    public boolean isRefresh = false;
    protected boolean isCreateSuccessed = false;
    /**
     * Set by onResume only for a created card, and cleared by the next successful onShow.
     */
    protected boolean isFirstShowAfterCreated = false;
    protected boolean isDataRefreshViewNotUpdate = false;
    protected boolean isImageFirstLoad = true;
    /**
     * True after the window turns VISIBLE or INVISIBLE, false after GONE.
     */
    private boolean isWindowLayout = false;
    /**
     * Each flag stops a duplicate report and is cleared by onUpdate; isCoreExposed is also cleared
     * by onCreate.
     */
    protected boolean isNormalExposed = false;
    protected boolean isCoreExposed = false;

    /**
     * Created lazily by getRect and dropped on detach, so a reattached card gets a fresh instance.
     */
    private Rect mRect;

    private CountDownTimer mCountDownTimer;

    protected ICardListener mICardListener;

    public BasePresenter mPresenter;

    /**
     * Both shorter constructors end in the CardCustomType constructor, which uses the helper's
     * default custom type when none is given.
     */
    public BaseCardView(Context context, QuickCardModel quickCardModel) {
        this(context, null, quickCardModel);
    }

    public BaseCardView(Context context, AttributeSet attrs, QuickCardModel quickCardModel) {
        this(context, attrs, quickCardModel, CardCustomHelper.getInstance().getDefaultCardCustom());
    }

    public BaseCardView(Context context, AttributeSet attrs, QuickCardModel quickCardModel, CardCustomType cardCustomType) {
        super(context, attrs);
        this.mQuickCardModel = quickCardModel;
        this.mCardConfig = new CardConfig(cardCustomType);

        // Base setup runs before the subclass hook so onInit can already use mPresenter and the
        // timer. onCreatePresenter runs inside this constructor, before any subclass field
        // initializers.
        onInitBaseCardView();
        onInit();
    }

    public BaseCardView(Context context, AttributeSet attrs, QuickCardModel quickCardModel, CardConfig cardConfig) {
        super(context, attrs);
        this.mQuickCardModel = quickCardModel;
        this.mCardConfig = cardConfig;

        onInitBaseCardView();
        onInit();
    }

    /**
     * Requires a non-null model, since the style id is read at once; a null id is replaced with
     * CardType.NULL.
     */
    private void onInitBaseCardView() {
        if (mQuickCardModel.getCardStyleUniqueId() == null) {
            mQuickCardModel.setCardStyleUniqueId(CardType.NULL);
        }

        mPresenter = onCreatePresenter();
        mCountDownTimer = new CountDownTimer();
        // The countdown length, 1 * 1000, is the delay between startExposedCountDown and onTimeUp.
        mCountDownTimer.setTime(1 * 1000);
        mCountDownTimer.setOnTimeUpListener(this);

        LogUtility.d(TAG, "BaseCardView onInit");
    }

    protected abstract BasePresenter onCreatePresenter();

    /**
     * UI显示的一些结果性回调，该方法调用时，说明UI真的显示了
     */
    protected abstract void onCardShow();

    protected abstract void onCardHide();


    @Override
    public boolean isCoreExposed() {
        return isCoreExposed;
    }

    @Override
    public void cancelExposedCountDown() {
        // Called from onDetachedFromWindow, so a detached card cannot reach onTimeUp and report
        // core exposure.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    public CardConfig getCardConfig() {
        return mCardConfig;
    }

    public ICardListener getICardListener() {
        return mICardListener;
    }

    public QuickCardModel getQuickCardModel() {
        return mQuickCardModel;
    }

    @Override
    public Rect getRect() {
        if (mRect == null) {
            mRect = new Rect();
        }
        return mRect;
    }

    public boolean isCreateSuccessed() {
        return isCreateSuccessed;
    }

    public boolean isImageFirstLoad() {
        return isImageFirstLoad;
    }

    @Override
    public boolean isNormalExposed() {
        return isNormalExposed;
    }

    public boolean isResumed() {
        return isResumed;
    }

    public boolean isShow() {
        return isShow;
    }

    @Override
    public boolean isWindowLayout() {
        return isWindowLayout;
    }

    @Override
    public void onCoreCardExposed() {
        // Reports at most once until onCreate or onUpdate clears the flag.
        if (!isCoreExposed) {
            QuickCardReporter.getInstance().reportShowCoreCard(mQuickCardModel);
            isCoreExposed = true;
        }
    }

    @Override
    public void onCreate() {
        // A fresh create allows core exposure to be reported again, but normal exposure only after
        // onUpdate.
        isRefresh = true;
        isFirstShowAfterCreated = false;
        isCoreExposed = false;
        LogUtility.d(TAG, "BaseCardView onCreate" + "s");
    }

    @Override
    public void onDestroy() {
        isRefresh = false;

        if (mPresenter != null) {
            mPresenter.detachView();
        }
        // Removes the card from its parent so the view tree no longer holds it after destroy.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (isCreated && isCreateSuccessed) {
            mQuickCardModel.getConfigType();
        }

        // Once cleared, onShow and onHide do nothing until the flag is set again.
        isCreated = false;
        mICardListener = null;

        LogUtility.d(TAG, "BaseCardView onDestroy");
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancel before super so no countdown outlives the attachment.
        cancelExposedCountDown();
        mRect = null;
        super.onDetachedFromWindow();
    }

    @Override
    public void onHide() {
        // Hides only a created card that is currently shown, so repeated calls invoke onCardHide
        // once.
        if (isCreated && isCreateSuccessed && isShow) {
            isShow = false;
            onCardHide();
            LogUtility.d(TAG, "BaseCardView onHide" + "---" + mQuickCardModel.getName());
        }
    }

    @Override
    public void onNormalCardExposed() {
        // This method does not set isNormalExposed; onShow sets it right after calling here.
        if (!isNormalExposed) {
            QuickCardReporter.getInstance().reportShowQuickCard(mQuickCardModel);
        }
    }

    @Override
    public void onPause() {
        isRefresh = false;
        // A second onPause without an onResume in between does nothing beyond clearing isRefresh.
        if (isResumed) {
            if (isCreated && isCreateSuccessed) {
                mQuickCardModel.getConfigType();
                LogUtility.d(TAG, "BaseCardView onPause");
            }
            isResumed = false;
        }
    }

    @Override
    public void onResume() {
        isRefresh = true;
        // For example, after onCreate and a successful create, onResume sets
        // isFirstShowAfterCreated, and the next onShow clears it.
        if (!isResumed) {
            if (isCreated && isCreateSuccessed) {
                isFirstShowAfterCreated = true;
            }
            LogUtility.d(TAG, "BaseCardView onResume");
            isResumed = true;
        }
    }

    @Override
    public void onShow() {
        // The inner check makes onShow idempotent: a second call while shown skips onCardShow and
        // the report.
        if (isCreated && isCreateSuccessed) {
            if (!isShow) {
                isShow = true;
                onCardShow();
                if (!isNormalExposed) {
                    onNormalCardExposed();
                    isNormalExposed = true;
                }
                LogUtility.d(TAG, "BaseCardView onShow" + "---" + mQuickCardModel.getName());
            }
            if (isFirstShowAfterCreated) {
                isFirstShowAfterCreated = false;
            }
        }
    }


    @Override
    public void onTimeUp() {
        // Reached through the timer listener set in onInitBaseCardView.
        onCoreCardExposed();

        LogUtility.d(TAG, "onGameIconShowCore:" + mQuickCardModel.getName());
    }

    @Override
    public void onUpdate() {
        // Clearing both flags lets an updated card report normal and core exposure afresh.
        isCoreExposed = false;
        isNormalExposed = false;
        LogUtility.d(TAG, "BaseCardView onUpdate");
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // VISIBLE and INVISIBLE both count as laid out; only GONE clears the flag.
        switch (visibility) {
            case VISIBLE:
            case INVISIBLE:
                LogUtility.d(TAG, "onWindowVisibilityChanged:" + mQuickCardModel.getName());
                isWindowLayout = true;
                if (isResumed) {
                    // The card passes itself as a CombineTemplateView so the helper can decide
                    // whether to start or cancel the exposure countdown.
                    CardLifeHelper.getInstance().onExpose((CombineTemplateView) this);
                }
                break;
            case GONE:
                isWindowLayout = false;
                // As in the visible branch, exposure is rechecked while the card is resumed, which
                // hides it and stops a pending countdown.
                if (isResumed) {
                    CardLifeHelper.getInstance().onExpose((CombineTemplateView) this);
                }
                break;
        }

    }

    public void setCreateSuccessed(boolean createSuccessed) {
        isCreateSuccessed = createSuccessed;
    }

    public void setICardListener(ICardListener ICardListener) {
        mICardListener = ICardListener;
    }

    public void setImageFirstLoad(boolean imageFirstLoad) {
        isImageFirstLoad = imageFirstLoad;
    }

    public void setQuickCardModel(QuickCardModel quickCardModel) {
        this.mQuickCardModel = quickCardModel;
    }


    public void setResumed(boolean resumed) {
        isResumed = resumed;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public void setWindowLayout(boolean windowLayout) {
        isWindowLayout = windowLayout;
    }

    @Override
    public void startExposedCountDown() {
        // Each start begins the interval that ends in onTimeUp unless cancelExposedCountDown or
        // detachment stops it first.
        if (mCountDownTimer != null) {
            mCountDownTimer.start();
        }
    }
}
