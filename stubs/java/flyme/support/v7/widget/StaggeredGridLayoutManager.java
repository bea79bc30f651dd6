// Stand-in for the Flyme support library's StaggeredGridLayoutManager: androidx's, under the Flyme package.
package flyme.support.v7.widget;

public class StaggeredGridLayoutManager extends androidx.recyclerview.widget.StaggeredGridLayoutManager {

    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }
}
