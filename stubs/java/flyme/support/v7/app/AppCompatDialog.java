// Stand-in for the Flyme support library's AppCompatDialog: androidx's, under the Flyme package.
package flyme.support.v7.app;

import android.content.Context;

public class AppCompatDialog extends androidx.appcompat.app.AppCompatDialog {

    public AppCompatDialog(Context context, int theme) {
        super(context, theme);
    }
}
