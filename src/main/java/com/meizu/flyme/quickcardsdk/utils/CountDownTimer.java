/*
 * Runs a one-shot timeout on the Handler's looper thread. start() posts a single delayed message,
 * and handleMessage turns it into the OnTimeUpListener callback. cancel() removes the pending
 * message and sets a flag that handleMessage checks, so the flag and the queue together decide
 * whether the callback fires.
 */
package com.meizu.flyme.quickcardsdk.utils;

import android.os.Handler;
import android.os.Message;

public class CountDownTimer extends Handler {

    private static final int MSG = 1;

    private long mTime = 1000;
    private boolean mCancelled = false;

    /**
     * 超时接口
     */
    public interface OnTimeUpListener {

        /**
         * 如果达到所设定的时间，则进入
         */
        void onTimeUp();
    }

    private OnTimeUpListener mOnTimeUpListener;

    /**
     * 时间达到时，把消息删除，保证不会有两次触发，然后触发回调 OnTimeUpListener.onTimeUp()
     */
    private void onFinish() {
        removeMessages(MSG);
        if (mOnTimeUpListener != null) {
            mOnTimeUpListener.onTimeUp();
        }
    }

    /**
     * 取消将要调用的任务，同时内部状态置成 已取消
     */
    public void cancel() {
        mCancelled = true;
        removeMessages(MSG);
    }

    /**
     * 如果内部状态不是 "已取消"，就执行 onFinish()
     */
    @Override
    public void handleMessage(Message msg) {
        if (mCancelled) return;
        this.onFinish();
    }

    /**
     * 设置超时回调
     */
    public void setOnTimeUpListener(OnTimeUpListener listener) {
        mOnTimeUpListener = listener;
    }

    /**
     * 设置延迟时间（毫秒）
     */
    public void setTime(long time) {
        mTime = time;
    }

    /**
     * 开启一次任务，并将内部状态置成未取消；如果时间是0，则立即执行 onFinish()，
     * 否则发送一个延迟消息，时间到达之后在 this.handleMessage 中执行 onFinish()
     */
    public void start() {
        // A negative delay returns at once and leaves both the cancelled flag and any pending
        // message untouched.
        if (mTime < 0) return;
        mCancelled = false;
        if (mTime == 0) {
            this.onFinish();
            return;
        }
        // A pending message is not replaced, so calling start() again before it fires keeps the
        // first deadline instead of restarting the countdown.
        if (!hasMessages(MSG)) {
            this.sendEmptyMessageDelayed(MSG, mTime);
        }
    }
}
