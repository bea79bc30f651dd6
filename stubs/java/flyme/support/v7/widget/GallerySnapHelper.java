// Stand-in for the Flyme support library's GallerySnapHelper: snaps a horizontal list to the item nearest its
// centre (androidx LinearSnapHelper).
package flyme.support.v7.widget;

import androidx.recyclerview.widget.LinearSnapHelper;

public class GallerySnapHelper extends LinearSnapHelper {
}
