// Stand-in for the Flyme support library's AppCompatActivity: an androidx FragmentActivity whose support action bar
// is the Flyme ActionBar over the platform action bar (the theme must give the window an action bar).
package flyme.support.v7.app;

import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
    private ActionBar supportActionBar;

    /**
     * Null when the window has no action bar.
     */
    public ActionBar getSupportActionBar() {
        if (supportActionBar == null && getActionBar() != null) {
            supportActionBar = new ActionBar(getActionBar());
        }
        return supportActionBar;
    }
}
