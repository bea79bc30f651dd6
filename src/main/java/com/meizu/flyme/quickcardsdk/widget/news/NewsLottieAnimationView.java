/*
 * Extends the Lottie view only to ignore a cancelAnimation call made while another is running; the
 * three constructors just pass through.
 */
package com.meizu.flyme.quickcardsdk.widget.news;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

/**
 * One clip of the pull-to-refresh header; the clip is named in the layout.
 */
public class NewsLottieAnimationView extends LottieAnimationView {
    /** Lottie reports a cancel as an end too; the header cancels again on end, so a nested cancel is dropped. */
    private boolean cancelling;

    public NewsLottieAnimationView(Context context) {
        super(context);
    }

    public NewsLottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsLottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void cancelAnimation() {
        // A cancel entered from inside super.cancelAnimation returns at once, and the flag is
        // cleared afterwards so the next outside cancel runs normally.
        if (!cancelling) {
            cancelling = true;
            super.cancelAnimation();
            cancelling = false;
        }
    }
}
