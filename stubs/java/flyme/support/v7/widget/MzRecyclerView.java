// Stand-in for the Flyme support library's MzRecyclerView: the Flyme RecyclerView with an item count, a check
// whether all items fit, null-safe listener registration and RecyclerViewItemAnimator as its item animator.
package flyme.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class MzRecyclerView extends RecyclerView {

    public MzRecyclerView(Context context) {
        this(context, null);
    }

    public MzRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MzRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setItemAnimator(new RecyclerViewItemAnimator(this));
    }

    /**
     * The adapter's item count (headers and footers included), 0 without an adapter.
     */
    public int getCount() {
        Adapter adapter = getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /**
     * True when every item is laid out without any room to scroll.
     */
    public boolean contentFits() {
        return !canScrollVertically(-1) && !canScrollVertically(1)
                && !canScrollHorizontally(-1) && !canScrollHorizontally(1);
    }

    @Override
    public void addOnScrollListener(androidx.recyclerview.widget.RecyclerView.OnScrollListener listener) {
        if (listener != null) {
            super.addOnScrollListener(listener);
        }
    }

    @Override
    public void addOnLayoutChangeListener(OnLayoutChangeListener listener) {
        if (listener != null) {
            super.addOnLayoutChangeListener(listener);
        }
    }
}
