/*
 * Tracks whether a topic item has been exposed, using two one-shot flags, core and normal. Each
 * exposure callback first asks the optional assistant's factor check and returns early if it
 * fails. Otherwise it notifies the assistant once and sets its flag. A normal exposure also logs a
 * usage event built from the model and the special id and name set through setCardItemModel, and
 * onExposedUpdate clears only the normal flag so the next normal exposure is logged again. Window
 * visibility is mirrored into windowLayout and passed on to the scroll listener.
 */
package com.quadato.rv.dsgame.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.meizu.flyme.quickcardsdk.utils.CountDownTimer;
import com.meizu.flyme.quickcardsdk.widget.expose.OnExposedAssistant;
import com.meizu.flyme.quickcardsdk.widget.expose.OnRecyclerScrollListener;
import com.quadato.rv.dsgame.bean.TopicBlockBean;
import com.quadato.rv.dsgame.statistics.UsageStatsHelper;

import java.util.HashMap;
import java.util.Map;

public class ExposedTopicRelativeLayout extends RelativeLayout implements IExposedNormalItemView {
    private Rect rect;
    /**
     * Both start false; coreExposed is only ever set to true here, while onExposedUpdate resets
     * normalExposed.
     */
    private boolean coreExposed = false, normalExposed = false;
    private TopicBlockBean topicBlock;
    private CountDownTimer exposedTimer;
    private boolean windowLayout = false;
    private OnExposedAssistant exposedAssistant;
    private OnRecyclerScrollListener scrollListener;
    private String specialId;
    private String specialName;

    public ExposedTopicRelativeLayout(Context context) {
        this(context, null);
    }

    public ExposedTopicRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExposedTopicRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ExposedTopicRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initRect();
    }

    private void initRect() {
        rect = new Rect();
    }

    @Override
    public void cancelExposedCountDown() {
        if (this.exposedTimer != null) {
            this.exposedTimer.cancel();
        }
    }

    @Override
    public Rect getRect() {
        if (rect == null) {
            rect = new Rect();
        }
        return rect;
    }

    @Override
    public boolean isCoreExposed() {
        return this.coreExposed;
    }

    @Override
    public boolean isNormalExposed() {
        return this.normalExposed;
    }

    @Override
    public boolean isWindowLayout() {
        return this.windowLayout;
    }

    @Override
    public void onCoreCardExposed() {
        // With no assistant the check is skipped. When the factor check fails nothing is marked,
        // so a later call can still count the exposure.
        if (exposedAssistant != null && !exposedAssistant.onCoreCardFactor()) {
            return;
        }

        if (!coreExposed) {
            if (exposedAssistant != null) {
                this.exposedAssistant.onCoreCard();
            }
            coreExposed = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The countdown is cancelled before the view leaves the window, so it does not keep
        // running for a detached view.
        cancelExposedCountDown();
        super.onDetachedFromWindow();
    }

    @Override
    public void onExposedUpdate() {
        normalExposed = false;
    }

    @Override
    public void onNormalCardExposed() {
        if (exposedAssistant != null && !exposedAssistant.onNormalCardFactor()) {
            return;
        }

        if (!normalExposed) {
            if (exposedAssistant != null) {
                exposedAssistant.onNormalCard();
            }
            // With no model this returns after notifying the assistant but before setting
            // normalExposed, so the assistant hears again on every call until a model is set.
            if (topicBlock == null) return;
            Map<String, String> params = new HashMap<>();
            // The topic's link goes under "appid" and its title under "appName"; the special id
            // and name are null if setCardItemModel never supplied them.
            params.put("appid", topicBlock.getLink());
            params.put("appName", topicBlock.getTitle());
            params.put("specialID", specialId);
            params.put("specialName", specialName);
            UsageStatsHelper.getInstance().onEvent("exposure1_game_show", null, params);
            normalExposed = true;
        }

    }

    @Override
    public void onTimeUp() {
        // Time-up counts as a core exposure and goes through the same factor check and one-shot
        // flag.
        onCoreCardExposed();
    }

    @Override
    public void setExposedPosition(int position) {

    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Visibility values other than these three leave the flag unchanged, but the listener is
        // still told.
        if (visibility == View.VISIBLE) {
            this.windowLayout = true;
        } else if (visibility == View.GONE || visibility == View.INVISIBLE) {
            this.windowLayout = false;
        }
        if (scrollListener != null) {
            scrollListener.onVisibilityChanged(visibility);
        }
    }


    @Override
    public void setCardItemModel(TopicBlockBean topicBlockBean, String specialId, String specialName) {
        this.topicBlock = topicBlockBean;
        this.specialId = specialId;
        this.specialName = specialName;
    }

    @Override
    public void setExposedAssistant(OnExposedAssistant assistant) {
        this.exposedAssistant = assistant;
    }

    @Override
    public void setRecyclerScrollListener(OnRecyclerScrollListener listener) {
        this.scrollListener = listener;
    }

    /**
     * Sets the flag directly; the next window visibility change overwrites it.
     */
    public void setWindowLayout(boolean windowLayout) {
        this.windowLayout = windowLayout;
    }

    @Override
    public void startExposedCountDown() {
        if (this.exposedTimer != null) {
            this.exposedTimer.start();
        }
    }
}
