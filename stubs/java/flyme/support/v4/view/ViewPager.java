// Stand-in for the Flyme support library's ViewPager: androidx's ViewPager, plus setCurrentItem(item, duration)
// that scrolls to the page over the given time.
package flyme.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class ViewPager extends androidx.viewpager.widget.ViewPager {
    private TimedScroller scroller;

    public ViewPager(Context context) {
        super(context);
        installScroller();
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        installScroller();
    }

    /**
     * androidx ViewPager derives its settle time from the distance; its Scroller is swapped for one that can be
     * given a fixed duration. If that is impossible the scroll keeps androidx's own timing.
     */
    private void installScroller() {
        try {
            Field field = androidx.viewpager.widget.ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            scroller = new TimedScroller(getContext());
            field.set(this, scroller);
        } catch (Exception e) {
            scroller = null;
        }
    }

    /**
     * Scrolls smoothly to item, taking duration milliseconds.
     */
    public void setCurrentItem(int item, int duration) {
        if (scroller != null) {
            scroller.fixedDuration = duration;
        }
        try {
            setCurrentItem(item, true);
        } finally {
            if (scroller != null) {
                scroller.fixedDuration = -1;
            }
        }
    }

    private static class TimedScroller extends Scroller {
        int fixedDuration = -1;

        TimedScroller(Context context) {
            super(context, new DecelerateInterpolator());
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, fixedDuration >= 0 ? fixedDuration : duration);
        }
    }
}
