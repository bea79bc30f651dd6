// Stand-in for the Flyme support library's PermissionDialogBuilder: the agreement dialog (app name, permission rows,
// terms with working links, a check box, agree and decline), made as a Flyme AlertDialog.
package flyme.support.v7.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import flyme.support.v7.appcompat.R;

public class PermissionDialogBuilder {
    private final Activity activity;
    private final int theme;
    private String appName;
    private String[] producers = new String[0];
    private CharSequence terms;
    private OnPermissionClickListener listener;

    public PermissionDialogBuilder(Activity activity, int theme) {
        this.activity = activity;
        this.theme = theme;
    }

    public PermissionDialogBuilder setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    /**
     * One row per permission group, showing its producer's text.
     */
    public PermissionDialogBuilder setPermission(String[] groups, String[] producers) {
        this.producers = new String[groups.length];
        for (int i = 0; i < groups.length; i++) {
            this.producers[i] = i < producers.length ? producers[i] : groups[i];
        }
        return this;
    }

    public PermissionDialogBuilder setCustomTerms(CharSequence terms) {
        this.terms = terms;
        return this;
    }

    public PermissionDialogBuilder setOnPermissionListener(OnPermissionClickListener listener) {
        this.listener = listener;
        return this;
    }

    public AlertDialog create() {
        View view = LayoutInflater.from(activity).inflate(R.layout.flyme_permission_dialog, null);
        LinearLayout rows = view.findViewById(R.id.flyme_permission_rows);
        for (String producer : producers) {
            TextView row = (TextView) LayoutInflater.from(activity).inflate(R.layout.flyme_permission_row, rows, false);
            row.setText(producer);
            rows.addView(row);
        }
        TextView termsView = view.findViewById(R.id.flyme_permission_terms);
        if (terms != null && terms.length() > 0) {
            termsView.setText(terms);
            termsView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            termsView.setVisibility(View.GONE);
        }
        final CheckBox check = view.findViewById(R.id.flyme_permission_check);
        return new AlertDialog.Builder(activity, theme)
                .setTitle(activity.getString(R.string.flyme_permission_title, appName))
                .setView(view)
                .setCancelable(false)
                .setPositiveButton(R.string.flyme_permission_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onPermissionClick(dialog, check.isChecked(), true);
                        }
                    }
                })
                .setNegativeButton(R.string.flyme_permission_decline, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onPermissionClick(dialog, check.isChecked(), false);
                        }
                    }
                })
                .create();
    }

    public interface OnPermissionClickListener {
        void onPermissionClick(DialogInterface dialog, boolean checked, boolean agreed);
    }
}
