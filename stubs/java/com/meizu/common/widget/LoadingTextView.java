// Stand-in for com.meizu.common.widget.LoadingTextView of the maker's common library: a TextView
// that, while loading, draws a spinning arc and the loading text with its own paint (mTextPaint,
// in mLoadingTextColor; subclasses read both fields by reflection), and otherwise shows an error
// text, optionally under an error icon.
package com.meizu.common.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

public class LoadingTextView extends TextView {
    private int mLoadingTextColor;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();
    private String mLoadText = "";
    private boolean mLoading;
    /** 0 shows the error text alone; any other value adds an error icon above it. */
    private int mErrorBitmapType;
    private float mArcStart;
    private ValueAnimator mAnimator;
    private ObjectAnimator mBackgroundAnimator;

    public LoadingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        mLoadingTextColor = getCurrentTextColor();
        mTextPaint.setColor(mLoadingTextColor);
        mTextPaint.setTextSize(getTextSize());
    }

    public void setLoadText(String text) {
        mLoadText = text == null ? "" : text;
        invalidate();
    }

    public void setLoadingTextColor(int color) {
        mLoadingTextColor = color;
        mTextPaint.setColor(color);
        invalidate();
    }

    public void setErrorBitmapType(int type) {
        mErrorBitmapType = type;
    }

    /** Clears the text and starts the arc, and a background pulse if there is a background. */
    public void setLoadingStatus() {
        mLoading = true;
        setText("");
        setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        if (mAnimator == null) {
            mAnimator = ValueAnimator.ofFloat(0f, 360f);
            mAnimator.setDuration(1000);
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mAnimator.setInterpolator(new LinearInterpolator());
            mAnimator.addUpdateListener(animation -> {
                mArcStart = (float) animation.getAnimatedValue();
                invalidate();
            });
        }
        mAnimator.start();
        Drawable background = getBackground();
        if (background != null && mBackgroundAnimator == null) {
            mBackgroundAnimator = ObjectAnimator.ofInt(background.mutate(), "alpha", 255, 128);
            mBackgroundAnimator.setDuration(800);
            mBackgroundAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mBackgroundAnimator.setRepeatMode(ValueAnimator.REVERSE);
        }
        if (mBackgroundAnimator != null) {
            mBackgroundAnimator.start();
        }
    }

    public void setErrorStatus(String text) {
        mLoading = false;
        stopAnimator();
        stopBackgroundAnimator();
        setCompoundDrawablesWithIntrinsicBounds(0,
                mErrorBitmapType != 0 ? android.R.drawable.ic_dialog_alert : 0, 0, 0);
        setText(text);
    }

    public void stopAnimator() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    public void stopBackgroundAnimator() {
        if (mBackgroundAnimator != null) {
            mBackgroundAnimator.cancel();
            ((Drawable) mBackgroundAnimator.getTarget()).setAlpha(255);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimator();
        stopBackgroundAnimator();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mLoading) {
            return;
        }
        float size = mTextPaint.getTextSize();
        float gap = size / 2;
        float left = (getWidth() - size - gap - mTextPaint.measureText(mLoadText)) / 2;
        float centerY = getHeight() / 2f;
        mTextPaint.setStyle(Paint.Style.STROKE);
        mTextPaint.setStrokeWidth(size / 8);
        mArcRect.set(left, centerY - size / 2, left + size, centerY + size / 2);
        canvas.drawArc(mArcRect, mArcStart, 270, false, mTextPaint);
        mTextPaint.setStyle(Paint.Style.FILL);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        canvas.drawText(mLoadText, left + size + gap, centerY - (fm.ascent + fm.descent) / 2, mTextPaint);
    }
}
