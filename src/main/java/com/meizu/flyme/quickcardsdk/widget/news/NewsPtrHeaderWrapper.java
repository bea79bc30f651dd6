/*
 * A pull-to-refresh header that maps the refresh frame's status onto three Lottie clips and a
 * status text, and swaps its background and alpha between day and night themes. Each PtrUIHandler
 * callback passes a status to setState, which ignores repeats and decides which clips show. Init
 * and prepare show the preparing clip, loading hides it and plays ready followed by loading, and
 * complete hides ready and loading. Before loading starts, onUIPositionChange scrubs the preparing
 * clip by pull distance, updates the hint text and fires haptic feedback once per pull. Child
 * views are found in onFinishInflate, and the theme observer follows attach and detach.
 */
package com.meizu.flyme.quickcardsdk.widget.news;

import android.animation.Animator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.theme.ThemeMode;
import com.meizu.flyme.quickcardsdk.theme.ThemeObserver;
import com.meizu.flyme.quickcardsdk.utils.HapticFeedbackHelper;
import com.meizu.flyme.quickcardsdk.utils.PixelUtil;
import com.meizu.flyme.quickcardsdk.widget.theme.ThemeAware;
import com.meizu.ptrpullrefreshlayout.PtrFrameLayout;
import com.meizu.ptrpullrefreshlayout.PtrUIHandler;
import com.meizu.ptrpullrefreshlayout.indicator.PtrIndicator;

public class NewsPtrHeaderWrapper extends LinearLayout implements ThemeAware, PtrUIHandler {

    private NewsLottieAnimationView preparingView;
    private NewsLottieAnimationView readyView;
    private NewsLottieAnimationView loadingView;
    private TextView statusText;
    private View animationView;
    // 1: init, 2: prepare, 3: loading, 4: complete
    private int state = PtrFrameLayout.PTR_STATUS_INIT;
    /**
     * Set when a pull first reaches the header height, so that haptic feedback fires once; it is
     * cleared only on return to init.
     */
    private boolean reachedRefreshHeight = false;

    private Drawable nightBackground;
    private Drawable dayBackground;
    /**
     * Stays -1 unless the NightTheme attribute or setNightAlpha supplies a value, and a negative
     * value leaves alpha untouched in both themes.
     */
    private float nightAlpha = -1F;
    private float dayAlpha;

    private ThemeObserver themeObserver;

    public NewsPtrHeaderWrapper(Context context) {
        this(context, null);
    }

    public NewsPtrHeaderWrapper(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsPtrHeaderWrapper(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Captures the background and alpha set in XML before any theme is applied, so day mode
        // can restore them.
        dayBackground = getBackground();
        dayAlpha = getAlpha();
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NightTheme);
        nightBackground = ta.getDrawable(R.styleable.NightTheme_nightBackground);
        nightAlpha = ta.getFloat(R.styleable.NightTheme_nightAlpha, -1F);
        ta.recycle();
        themeObserver = ThemeObserver.onViewCreate(this);
    }

    private void playReadyAnimation() {
        if (readyView != null) {
            readyView.setVisibility(VISIBLE);
            // When the ready clip ends, it hides itself and starts the loading clip, so loading
            // always follows ready. The listener of an earlier refresh is dropped first.
            readyView.removeAllAnimatorListeners();
            readyView.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    hideAnimation(readyView);
                    if (loadingView != null) {
                        loadingView.setVisibility(VISIBLE);
                        loadingView.playAnimation();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            readyView.playAnimation();
        }
    }

    /**
     * Cancels the clip and then makes it INVISIBLE, so it keeps its space in the layout; null
     * views are skipped.
     */
    private void hideAnimation(LottieAnimationView animationView) {
        if (animationView != null) {
            animationView.cancelAnimation();
            animationView.setVisibility(INVISIBLE);
        }
    }

    private void setState(int state) {
        // A repeated status is dropped, so callbacks reporting an unchanged status don't restart
        // clips.
        if (this.state == state) {
            return;
        }
        this.state = state;
        switch (state) {
            case PtrFrameLayout.PTR_STATUS_INIT:
                // Starting over clears the haptic latch so the next pull can trigger feedback
                // again.
                reachedRefreshHeight = false;
                // fall through
            case PtrFrameLayout.PTR_STATUS_PREPARE:
                // Init and prepare show the preparing clip, which onUIPositionChange scrubs, and
                // stop the ready and loading clips.
                if (preparingView != null) {
                    preparingView.setVisibility(VISIBLE);
                }
                hideAnimation(readyView);
                hideAnimation(loadingView);
                break;
            case PtrFrameLayout.PTR_STATUS_LOADING:
                if (statusText != null) {
                    statusText.setText(R.string.ptr_is_Refreshing);
                }
                hideAnimation(preparingView);
                // Loading hands off from the scrubbed preparing clip to the ready clip, which then
                // chains to loading.
                playReadyAnimation();
                break;
            case PtrFrameLayout.PTR_STATUS_COMPLETE:
                // The preparing clip stays hidden after complete until the status returns to init
                // or prepare.
                hideAnimation(readyView);
                hideAnimation(loadingView);
                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (themeObserver != null) {
            themeObserver.onViewAttached(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (themeObserver != null) {
            themeObserver.onViewDetached();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        animationView = findViewById(R.id.news_ptr_anim_view);
        preparingView = (NewsLottieAnimationView) findViewById(R.id.news_sdk_ptr_prepare);
        readyView = (NewsLottieAnimationView) findViewById(R.id.news_sdk_ptr_ready);
        loadingView = (NewsLottieAnimationView) findViewById(R.id.news_sdk_ptr_loading);
        statusText = (TextView) findViewById(R.id.tv_news_ptr_status);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        // All four lifecycle callbacks read the status from the frame and leave the work to
        // setState.
        setState(frame.getStatus());
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        setState(frame.getStatus());
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        setState(frame.getStatus());
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        setState(frame.getStatus());
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status,
                                   PtrIndicator ptrIndicator) {
        setState(status);
        int currentY = ptrIndicator.getCurrentPosY();

        // Scrubbing runs only for statuses below PTR_STATUS_LOADING, that is, init and prepare.
        if (preparingView != null && status < PtrFrameLayout.PTR_STATUS_LOADING) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) animationView
                    .getLayoutParams();
            int spaceToAnimationView = PixelUtil.dp2px(getContext(), 6F);
            // The preparing clip spans the last distance pixels of the header: for a header 200
            // tall, an animation view 60 tall with a 20 top margin and 6dp equal to 18px, distance
            // is 62 and offset is 138, so currentY 169 sets progress (169-138)/62 = 0.5.
            int distance = animationView.getHeight() + params.topMargin - spaceToAnimationView;
            int offset = getHeight() - distance;
            if (currentY > offset) {
                preparingView.setProgress((float) (currentY - offset) / distance);
            }

            if (statusText != null) {
                // The text switches from the pull hint to the release hint once the indicator
                // passes the refresh offset.
                statusText.setText((ptrIndicator.isOverOffsetToRefresh()
                        ? R.string.ptr_go_Refreshing : R.string.ptr_pull_refresh));
            }

            // Feedback fires on the first position at or past the header height, and the latch
            // blocks repeats within the same pull.
            if (!reachedRefreshHeight && currentY >= ptrIndicator.getHeaderHeight()) {
                HapticFeedbackHelper.performFeedback(this);
                reachedRefreshHeight = true;
            }
        }
    }

    /**
     * Takes effect on the next updateTheme call, and a negative value turns off alpha switching.
     */
    public void setNightAlpha(float nightAlpha) {
        this.nightAlpha = nightAlpha;
    }

    @Override
    public void updateTheme(ThemeMode themeMode) {
        // Both branches switch the background only if a night drawable was given, and the alpha
        // only if night alpha is non-negative, so a header without night attributes keeps its XML
        // look.
        if (ThemeMode.DAY_MODE.equals(themeMode)) {
            if (nightBackground != null) {
                setBackground(dayBackground);
            }
            if (nightAlpha >= 0F) {
                setAlpha(dayAlpha);
            }
        } else {
            if (nightBackground != null) {
                setBackground(nightBackground);
            }
            if (nightAlpha >= 0F) {
                setAlpha(nightAlpha);
            }
        }
    }
}
