// Stand-in for the Flyme support library's AlertController: the controller contract that FlymeAlertController
// fulfils, and the AlertParams an AlertDialog.Builder collects for it.
package flyme.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

abstract class AlertController {

    AlertController(Context context, AppCompatDialog dialog, Window window) {
    }

    public abstract Button getButton(int whichButton);

    public abstract int resolveAttributeId(int attrId);

    public abstract ListView getListView();

    public abstract void installContent();

    public abstract boolean onKeyDown(int keyCode, KeyEvent event);

    public abstract boolean onKeyUp(int keyCode, KeyEvent event);

    public abstract void setInverseBackgroundForced(boolean forceInverseBackground);

    public abstract void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener,
                                   Message msg, Drawable icon);

    public abstract void setButtonTextColor(int buttonId, int colorRes);

    public abstract void setCustomPadding(int space1, int space2, int space3, int space4);

    public abstract void setCustomTitle(View customTitleView);

    public abstract void setButtonStyle(int alignment, int colorStyle);

    public abstract void setIcon(int resId);

    public abstract void setIcon(Drawable icon);

    public abstract void setMaxHeight(int height);

    public abstract void setMessage(CharSequence message);

    public abstract void setTitle(CharSequence title);

    public abstract void setView(int layoutResId);

    public abstract void setView(View view);

    public abstract void setView(View view, int viewSpacingLeft, int viewSpacingTop, int viewSpacingRight,
                                 int viewSpacingBottom);

    public static class AlertParams {
        public final Context mContext;
        public final LayoutInflater mInflater;
        public int mIconId = 0;
        public Drawable mIcon;
        public int mIconAttrId = 0;
        public CharSequence mTitle;
        public View mCustomTitleView;
        public CharSequence mMessage;
        public CharSequence mPositiveButtonText;
        public Drawable mPositiveButtonIcon;
        public DialogInterface.OnClickListener mPositiveButtonListener;
        public CharSequence mNegativeButtonText;
        public Drawable mNegativeButtonIcon;
        public DialogInterface.OnClickListener mNegativeButtonListener;
        public CharSequence mNeutralButtonText;
        public Drawable mNeutralButtonIcon;
        public DialogInterface.OnClickListener mNeutralButtonListener;
        public boolean mCancelable = true;
        public DialogInterface.OnCancelListener mOnCancelListener;
        public DialogInterface.OnDismissListener mOnDismissListener;
        public DialogInterface.OnKeyListener mOnKeyListener;
        public CharSequence[] mItems;
        public ListAdapter mAdapter;
        public DialogInterface.OnClickListener mOnClickListener;
        public int mViewLayoutResId;
        public View mView;
        public int mViewSpacingLeft;
        public int mViewSpacingTop;
        public int mViewSpacingRight;
        public int mViewSpacingBottom;
        public boolean mViewSpacingSpecified = false;
        public boolean[] mCheckedItems;
        public boolean mIsMultiChoice;
        public boolean mIsSingleChoice;
        public int mCheckedItem = -1;
        public DialogInterface.OnMultiChoiceClickListener mOnCheckboxClickListener;
        public Cursor mCursor;
        public String mLabelColumn;
        public String mIsCheckedColumn;
        public AdapterView.OnItemSelectedListener mOnItemSelectedListener;
        public OnPrepareListViewListener mOnPrepareListViewListener;
        public boolean mIsListItemCenter;
        public ColorStateList[] mListItemColors;
        public ColorStateList mListItemColor;
        public int mGravity;
        public int mMaxHeight;
        public int mHighLightButton;
        public int mHighLightColor = 1;

        public AlertParams(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
        }

        public interface OnPrepareListViewListener {
            void onPrepareListView(ListView listView);
        }
    }
}
