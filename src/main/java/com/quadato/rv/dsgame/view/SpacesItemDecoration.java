/*
 * Adds gaps to the items of a horizontal linear list. The first item gets firstItemSpace on its
 * left, the last gets itemSpace on both sides, and every other item gets itemSpace on its left;
 * vertical lists get no offsets.
 */
package com.quadato.rv.dsgame.view;

import android.graphics.Rect;
import android.view.View;

import com.meizu.flyme.quickcardsdk.utils.LogUtility;

import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int firstItemSpace, itemSpace;

    public SpacesItemDecoration(int firstItemSpace, int itemSpace) {
        this.firstItemSpace = firstItemSpace;
        this.itemSpace = itemSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        LogUtility.d("SpacesItemDecoration", "间距变更");
        if (layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL) {
            // Example with 3 items, firstItemSpace 16 and itemSpace 8: the lefts are 16, 8 and 8,
            // and the last item also gets a right of 8. A single item matches only this first
            // branch, so it gets no right gap.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = firstItemSpace;
            } else if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
                outRect.left = itemSpace;
                outRect.right = itemSpace;
            } else {
                outRect.left = itemSpace;
            }
        }
    }
}
