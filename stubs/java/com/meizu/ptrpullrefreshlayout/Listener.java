// Stand-in for com.meizu.ptrpullrefreshlayout.Listener of the maker's pull-to-refresh library:
// the callbacks of PtrPullRefreshLayout.
package com.meizu.ptrpullrefreshlayout;

public interface Listener {

    /** Called when a refresh starts, by a pull past the header or by beginAutoRefresh. */
    interface OnPullRefreshListener {
        void startGetData();
    }

    /** Called on every move of the header, with the distance in pixels it is pulled down. */
    interface ScrollOffsetListener {
        void updateScrollOffset(int dy);
    }
}
