// Stand-in for the Flyme support library's SimpleItemAnimator: androidx's, the base of RecyclerViewItemAnimator.
package flyme.support.v7.widget;

public abstract class SimpleItemAnimator extends androidx.recyclerview.widget.SimpleItemAnimator {
}
