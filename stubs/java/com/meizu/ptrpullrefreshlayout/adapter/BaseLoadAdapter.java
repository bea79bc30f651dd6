// Stand-in for com.meizu.ptrpullrefreshlayout.adapter.BaseLoadAdapter of the maker's
// pull-to-refresh library: a list adapter whose last row is a load-more footer (a RelativeLayout
// with a spinner, hidden until the list shows it). Subclasses supply the data rows.
package com.meizu.ptrpullrefreshlayout.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import flyme.support.v7.widget.RecyclerView;

public abstract class BaseLoadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_FOOTER = Integer.MIN_VALUE;

    private final RelativeLayout mFooterView;

    /** The footer's row: it takes no room while the footer is GONE, so the last data row ends the list. */
    private final FrameLayout mFooterRow;

    public BaseLoadAdapter(Context context) {
        mFooterView = new RelativeLayout(context);
        mFooterView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        mFooterView.setPadding(0, padding, 0, padding);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mFooterView.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall), lp);
        mFooterView.setVisibility(View.GONE);
        mFooterRow = new FrameLayout(context);
        mFooterRow.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mFooterRow.addView(mFooterView);
    }

    public View getFooterView() {
        return mFooterView;
    }

    /** The number of data rows, without the footer. */
    public abstract int getDataCount();

    public abstract RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position);

    /** The view type of a data row; must not be TYPE_FOOTER. */
    public int getDataViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return getDataCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == getDataCount() ? TYPE_FOOTER : getDataViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new RecyclerView.ViewHolder(mFooterRow) {
            };
        }
        return onCreateDataViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < getDataCount()) {
            onBindDataViewHolder(holder, position);
        }
    }
}
