// Stand-in for the Flyme support library's ActionBar: a front to the platform action bar, plus the tab types that
// AloneTabContainer shows.
package flyme.support.v7.app;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ActionBar {
    private final android.app.ActionBar actionBar;

    ActionBar(android.app.ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void setDisplayShowCustomEnabled(boolean showCustom) {
        actionBar.setDisplayShowCustomEnabled(showCustom);
    }

    public void setDisplayShowTitleEnabled(boolean showTitle) {
        actionBar.setDisplayShowTitleEnabled(showTitle);
    }

    public void setTitle(int resId) {
        actionBar.setTitle(resId);
    }

    public void setBackgroundDrawable(Drawable d) {
        actionBar.setBackgroundDrawable(d);
    }

    public void setCustomView(View view) {
        actionBar.setCustomView(view);
    }

    /**
     * A tab of an AloneTabContainer: its text, its place in the row and the listener told of its selection.
     */
    public abstract static class Tab {

        public abstract int getPosition();

        public abstract Tab setText(CharSequence text);

        public abstract Tab setAloneTabListener(AloneTabListener listener);
    }

    public interface AloneTabListener {

        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }
}
