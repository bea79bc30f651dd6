// Stand-in for com.meizu.ptrpullrefreshlayout.PtrPullRefreshLayout of the maker's pull-to-refresh
// library: a PtrFrameLayout that asks its OnPullRefreshListener for data when a refresh starts,
// reports each header move to its ScrollOffsetListener, can refresh by itself (beginAutoRefresh),
// and keeps the time of the last finished refresh in SharedPreferences under a key. Without a
// header of its own it shows a default one: a spinner while refreshing and the time since the
// last refresh.
package com.meizu.ptrpullrefreshlayout;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meizu.ptrpullrefreshlayout.Listener.OnPullRefreshListener;
import com.meizu.ptrpullrefreshlayout.Listener.ScrollOffsetListener;
import com.meizu.ptrpullrefreshlayout.indicator.PtrIndicator;

public class PtrPullRefreshLayout extends PtrFrameLayout {
    private static final String PREFS = "ptr_last_refresh_time";

    private OnPullRefreshListener mPullRefreshListener;
    private ScrollOffsetListener mScrollOffsetListener;
    private boolean mAutoRefresh;
    private String mLastRefreshTimeKey;
    private int mLastTimeMinSeconds;
    private String mLastTimePrefix;

    public PtrPullRefreshLayout(Context context) {
        this(context, null);
    }

    public PtrPullRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrPullRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getHeaderView() == null) {
            DefaultHeader header = new DefaultHeader(getContext());
            setHeaderView(header);
            addPtrUIHandler(header);
        }
    }

    public void setPullGetDataListener(OnPullRefreshListener listener) {
        mPullRefreshListener = listener;
    }

    /** The same listener as setPullGetDataListener; null clears it. */
    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        mPullRefreshListener = listener;
    }

    public void setScrollOffsetListener(ScrollOffsetListener listener) {
        mScrollOffsetListener = listener;
    }

    /** Refreshes as if pulled: the header comes down over duration ms and the listener is asked for data. */
    public void beginAutoRefresh(long duration) {
        if (getStatus() != PTR_STATUS_INIT) {
            return;
        }
        mAutoRefresh = true;
        startRefresh(duration);
    }

    /** Whether the running refresh was started by beginAutoRefresh; false again once the header is back up. */
    public boolean hasBeginAutoRefresh() {
        return mAutoRefresh;
    }

    public void stopRefresh() {
        if (getStatus() == PTR_STATUS_LOADING && mLastRefreshTimeKey != null) {
            prefs().edit().putLong(mLastRefreshTimeKey, System.currentTimeMillis()).apply();
        }
        refreshComplete();
    }

    public void setLastRefreshTimeKey(String key) {
        mLastRefreshTimeKey = key;
    }

    /**
     * The default header shows the time of the last refresh only once it is at least minSeconds
     * old, after prefix (none when null).
     */
    public void setOptionalLastTimeDisplay(int minSeconds, String prefix) {
        mLastTimeMinSeconds = minSeconds;
        mLastTimePrefix = prefix;
    }

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The text of the default header: the time since the last refresh, or "" when there is none to show. */
    private CharSequence lastRefreshText() {
        long last = mLastRefreshTimeKey == null ? 0 : prefs().getLong(mLastRefreshTimeKey, 0);
        long now = System.currentTimeMillis();
        if (last <= 0 || now - last < mLastTimeMinSeconds * 1000L) {
            return "";
        }
        CharSequence ago = DateUtils.getRelativeTimeSpanString(last, now, DateUtils.MINUTE_IN_MILLIS);
        return mLastTimePrefix == null ? ago : mLastTimePrefix + ago;
    }

    @Override
    protected void onRefreshBegin() {
        if (mPullRefreshListener != null) {
            mPullRefreshListener.startGetData();
        }
    }

    @Override
    protected void onReset() {
        mAutoRefresh = false;
    }

    @Override
    protected void onPositionChange(int pos) {
        if (mScrollOffsetListener != null) {
            mScrollOffsetListener.updateScrollOffset(pos);
        }
    }

    private class DefaultHeader extends LinearLayout implements PtrUIHandler {
        private final ProgressBar mProgress;
        private final TextView mText;

        DefaultHeader(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            int padding = (int) (16 * getResources().getDisplayMetrics().density);
            setPadding(padding, padding, padding, padding);
            mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            mProgress.setVisibility(GONE);
            addView(mProgress);
            mText = new TextView(context);
            mText.setPadding(padding / 2, 0, 0, 0);
            addView(mText);
        }

        @Override
        public void onUIReset(PtrFrameLayout frame) {
            mProgress.setVisibility(GONE);
        }

        @Override
        public void onUIRefreshPrepare(PtrFrameLayout frame) {
            mText.setText(lastRefreshText());
        }

        @Override
        public void onUIRefreshBegin(PtrFrameLayout frame) {
            mProgress.setVisibility(VISIBLE);
        }

        @Override
        public void onUIRefreshComplete(PtrFrameLayout frame) {
            mProgress.setVisibility(GONE);
        }

        @Override
        public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status,
                                       PtrIndicator indicator) {
        }
    }
}
