/*
 * Contract for a view whose on-screen exposure is tracked: it gives its bounds, reports core and
 * full exposure, and, as a time-up listener, has a countdown that drives core exposure.
 */
package com.meizu.flyme.quickcardsdk.widget.expose;

import android.graphics.Rect;

import com.meizu.flyme.quickcardsdk.utils.CountDownTimer;

public interface IExposedView extends CountDownTimer.OnTimeUpListener {

    /**
     * 获取item的位置信息
     */
    Rect getRect();

    /**
     * Whether the view currently sits in a visible window.
     */
    boolean isWindowLayout();

    /**
     * item核心区域是否已经曝光
     */
    boolean isCoreExposed();

    /**
     * item是否已经完全显示，曝光
     */
    boolean isNormalExposed();

    /**
     * Item核心区域曝光事件。
     */
    void onCoreCardExposed();

    /**
     * item完全曝光
     */
    void onNormalCardExposed();

    /**
     * 开启核心区域曝光计时
     */
    void startExposedCountDown();


    /**
     * 重置计时器
     */
    void cancelExposedCountDown();

}
