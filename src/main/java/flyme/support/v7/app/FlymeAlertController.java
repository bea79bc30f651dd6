/*
 * Builds and lays out an alert dialog's content inside the dialog window from settings gathered
 * before it is shown. AlertParamsWrapper.apply copies builder parameters into the controller
 * through its setters, and setupListView prepares the list and its adapter. installContent then
 * sets the layout, runs setupView to fill the title, message, custom view and buttons, and runs
 * applyDialogLayout to size, center and place the window. Button clicks travel as Messages through
 * a DialogHandler, which calls the listener and then dismisses the dialog. Vertical spacing comes
 * from static SpacerSpec tables chosen by which panels are visible. Setters must run before
 * installContent to shape the first layout; setIcon, setTitle, setMessage and setMaxHeight also
 * update views that already exist.
 */
package flyme.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;

import com.meizu.common.util.InternalResUtils;
import com.meizu.common.util.ResourceUtils;
import com.meizu.common.util.ScreenUtil;
import com.meizu.common.util.TextViewUtils;

import flyme.support.v7.appcompat.R;
import flyme.support.v7.widget.FlymeAlertDialogLayout;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Subclass of AlertController that replaces content installation and the setters; the view fields
 * it holds are only filled once installContent has run.
 */
class FlymeAlertController extends AlertController {
    private final Context context;
    private final AppCompatDialog dialog;
    private final Window window;
    /**
     * Handler bound to the looper of the thread that builds the controller. Button listeners
     * arrive as what equal to the button id (-1 to -3) and dismiss requests as what = 1.
     */
    Handler messageHandler;
    private CharSequence title;
    private CharSequence message;
    /**
     * Set by AlertParamsWrapper.setupListView before installContent; when present it switches the
     * message area, button stacking and spacer tables to list mode.
     */
    ListView listView;
    private View customView;
    /**
     * Inflated in setupCustomContent only when customView is null; 0 means no custom layout.
     */
    private int customLayoutId;
    /**
     * Pixel paddings for the custom FrameLayout, used only when customPaddingSpecified has been
     * set by the five-argument setView.
     */
    private int customPaddingLeft;
    private int customPaddingTop;
    private int customPaddingRight;
    private int customPaddingBottom;
    private boolean customPaddingSpecified = false;
    /**
     * Heights in dp for the four Space views, used in place of the SpacerSpec tables when
     * customPadding is true.
     */
    private int dialogSpace1;
    private int dialogSpace2;
    private int dialogSpace3;
    private int dialogSpace4;
    /**
     * Dialog width in pixels: the shorter screen side minus the bottom-to-screen margin on each
     * side, e.g. 1080 − 2 × 24 = 1032 on a 1080 × 2340 screen with a 24 px margin. It also bounds
     * button, title and message measurement, and it is computed once in the constructor.
     */
    private int contentWidth;

    private View customTitleView;

    Button positiveButton;
    private CharSequence positiveButtonText;
    Message positiveButtonMessage;
    private Drawable positiveButtonIcon;

    Button negativeButton;
    private CharSequence negativeButtonText;
    Message negativeButtonMessage;
    private Drawable negativeButtonIcon;

    Button neutralButton;
    private CharSequence neutralButtonText;
    Message neutralButtonMessage;
    private Drawable neutralButtonIcon;

    NestedScrollView scrollView;
    /**
     * At most one of iconResId and iconDrawable is in use, since each setIcon clears the other;
     * setupTitle checks the resource id first.
     */
    private int iconResId = 0;
    private Drawable iconDrawable;
    private ImageView iconView;
    private TextView titleView;
    private TextView messageView;
    ListAdapter listAdapter;
    /**
     * -1 means nothing is pre-checked; otherwise setupView checks this position and scrolls to it
     * after attaching the adapter.
     */
    int checkedItem = -1;
    private int defaultLayoutRes;
    /**
     * Only the value 1 selects sideLayoutRes, and only when the style defines that layout.
     */
    private int useSideLayout = 0;
    private int sideLayoutRes;
    /**
     * Layout ids read from the AlertDialog style; package-visible so AlertParamsWrapper can
     * inflate the list and its rows with them.
     */
    int listLayoutRes;
    int multiChoiceLayoutRes;
    int singleChoiceLayoutRes;
    int listItemLayoutRes;
    private int centerListItemLayoutRes;
    /**
     * Read from the style; in action dialogs the buttons stack at full width and a single-item
     * list uses the centered spacer table.
     */
    private boolean actionDialog;
    /**
     * True when the style or setCustomPadding asks for dialogSpace1 to dialogSpace4 instead of the
     * spacer tables.
     */
    private boolean customPadding;
    private int dividerHeight;
    /**
     * Scale applied by setMaxHeight; it is 1.0 here, so heights pass through unchanged.
     */
    private float heightRatio;
    /**
     * 0 means not set, in which case applyDialogLayout derives a cap from the screen height.
     */
    private int maxHeight;
    /**
     * 0 means unset, which applyDialogLayout treats as BOTTOM.
     */
    private int windowGravity;
    private boolean titleEnabled;
    private final int buttonIconSize;
    /**
     * When true, applyDialogLayout sets the pan and always-visible soft input mode;
     * setInverseBackgroundForced writes this flag.
     */
    private boolean softInputAdjust = true;
    /**
     * Compared to the DialogInterface button ids -1, -2 and -3 to choose which visible button is
     * highlighted as the default.
     */
    private int buttonAlignment;
    /**
     * Highlight for the default button: 1 gives a blue background, 2 red text and a red
     * background, and any other value the plain rounded background.
     */
    private int buttonColorStyle = 1;
    /**
     * Spacer tables, each mapping a layout key to four dp heights; updateSpacers first picks a
     * table by dialog kind, then the entry whose key matches the visible panels.
     */
    private static List<FlymeAlertController.SpacerSpec> defaultSpacerSpecs = new ArrayList<>();
    private static List<FlymeAlertController.SpacerSpec> messageSpacerSpecs = new ArrayList<>();
    private static List<FlymeAlertController.SpacerSpec> singleButtonSpacerSpecs = new ArrayList<>();
    private static List<FlymeAlertController.SpacerSpec> listSpacerSpecs = new ArrayList<>();
    private static List<FlymeAlertController.SpacerSpec> centerSpacerSpecs = new ArrayList<>();
    private static List<FlymeAlertController.SpacerSpec> listWithButtonsSpacerSpecs = new ArrayList<>();

    // Layout keys: 1 = title shown, 2 = content or custom view shown, 4 = buttons shown.
    static {
        // Example: title, content and buttons all visible give key 1 | 2 | 4 = 7, so with a
        // multi-line message this entry sets the four spaces to 38, 22, 38 and 24 dp.
        defaultSpacerSpecs.add(new SpacerSpec(7, 38, 22, 38, 24));
        defaultSpacerSpecs.add(new SpacerSpec(3, 38, 22, 0, 24));
        defaultSpacerSpecs.add(new SpacerSpec(5, 38, 0, 38, 24));
        defaultSpacerSpecs.add(new SpacerSpec(1, 38, 0, 0, 24));
        defaultSpacerSpecs.add(new SpacerSpec(6, 0, 26, 38, 24));
        defaultSpacerSpecs.add(new SpacerSpec(2, 0, 0, 0, 0));
        defaultSpacerSpecs.add(new SpacerSpec(4, 0, 0, 10, 24));
        defaultSpacerSpecs.add(new SpacerSpec(0, 10, 0, 0, 24));
        // Same keys as the default table, but keys 7 and 3 have a 6 dp second space instead of 22;
        // used when the message fits on one line.
        messageSpacerSpecs.add(new SpacerSpec(7, 38, 6, 38, 24));
        messageSpacerSpecs.add(new SpacerSpec(3, 38, 6, 0, 24));
        messageSpacerSpecs.add(new SpacerSpec(5, 38, 0, 38, 24));
        messageSpacerSpecs.add(new SpacerSpec(1, 38, 0, 0, 24));
        messageSpacerSpecs.add(new SpacerSpec(6, 0, 26, 38, 24));
        messageSpacerSpecs.add(new SpacerSpec(2, 0, 0, 0, 0));
        messageSpacerSpecs.add(new SpacerSpec(4, 0, 0, 10, 24));
        messageSpacerSpecs.add(new SpacerSpec(0, 10, 0, 0, 24));
        // Used for custom views; it differs from the default table only for key 6, content and
        // buttons without a title, where the second space is 0 instead of 26.
        singleButtonSpacerSpecs.add(new SpacerSpec(7, 38, 22, 38, 24));
        singleButtonSpacerSpecs.add(new SpacerSpec(3, 38, 22, 0, 24));
        singleButtonSpacerSpecs.add(new SpacerSpec(5, 38, 0, 38, 24));
        singleButtonSpacerSpecs.add(new SpacerSpec(1, 38, 0, 0, 24));
        singleButtonSpacerSpecs.add(new SpacerSpec(6, 0, 0, 38, 24));
        singleButtonSpacerSpecs.add(new SpacerSpec(2, 0, 0, 0, 0));
        singleButtonSpacerSpecs.add(new SpacerSpec(4, 0, 0, 10, 24));
        singleButtonSpacerSpecs.add(new SpacerSpec(0, 10, 0, 0, 24));
        // List tables keep a 24 dp second space for key 1, a title alone, and set the last space
        // to 0 for every key except 0.
        listWithButtonsSpacerSpecs.add(new SpacerSpec(7, 38, 26, 12, 0));
        listWithButtonsSpacerSpecs.add(new SpacerSpec(3, 38, 26, 0, 0));
        listWithButtonsSpacerSpecs.add(new SpacerSpec(5, 38, 0, 12, 0));
        listWithButtonsSpacerSpecs.add(new SpacerSpec(1, 38, 24, 0, 0));
        listWithButtonsSpacerSpecs.add(new SpacerSpec(6, 0, 26, 12, 0));
        listWithButtonsSpacerSpecs.add(new SpacerSpec(2, 0, 0, 0, 0));
        listWithButtonsSpacerSpecs.add(new SpacerSpec(4, 0, 0, 0, 0));
        listWithButtonsSpacerSpecs.add(new SpacerSpec(0, 10, 0, 0, 24));
        listSpacerSpecs.add(new SpacerSpec(7, 38, 26, 12, 0));
        listSpacerSpecs.add(new SpacerSpec(3, 38, 26, 0, 0));
        listSpacerSpecs.add(new SpacerSpec(5, 38, 0, 12, 0));
        listSpacerSpecs.add(new SpacerSpec(1, 38, 24, 0, 0));
        listSpacerSpecs.add(new SpacerSpec(6, 0, 26, 12, 0));
        listSpacerSpecs.add(new SpacerSpec(2, 0, 0, 0, 0));
        listSpacerSpecs.add(new SpacerSpec(4, 0, 0, 0, 0));
        listSpacerSpecs.add(new SpacerSpec(0, 10, 0, 0, 24));
        // Used for action list dialogs with exactly one item; most heights are small or zero.
        centerSpacerSpecs.add(new SpacerSpec(7, 24, 12, 0, 0));
        centerSpacerSpecs.add(new SpacerSpec(3, 24, 12, 0, 0));
        centerSpacerSpecs.add(new SpacerSpec(5, 24, 0, 0, 0));
        centerSpacerSpecs.add(new SpacerSpec(1, 24, 0, 0, 24));
        centerSpacerSpecs.add(new SpacerSpec(6, 0, 0, 0, 0));
        centerSpacerSpecs.add(new SpacerSpec(2, 0, 0, 0, 0));
        centerSpacerSpecs.add(new SpacerSpec(4, 0, 0, 0, 0));
        centerSpacerSpecs.add(new SpacerSpec(0, 10, 0, 0, 24));
    }

    /**
     * Shared by all three buttons. The stored Message is copied with Message.obtain before
     * sending, because a Message can only be sent once and the original must stay usable for later
     * clicks.
     */
    private final View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Message m = null;
            if (v == positiveButton && positiveButtonMessage != null) {
                m = Message.obtain(positiveButtonMessage);
            } else if (v == negativeButton && negativeButtonMessage != null) {
                m = Message.obtain(negativeButtonMessage);
            } else if (v == neutralButton && neutralButtonMessage != null) {
                m = Message.obtain(neutralButtonMessage);
            }

            if (m != null) {
                m.sendToTarget();
            }

            // Every click also queues a dismiss with what = 1, even for a button without a
            // message; the listener's message is queued first. Button ids are negative, so 1 never
            // clashes with them.
            FlymeAlertController.this.messageHandler.obtainMessage(1, FlymeAlertController.this.dialog).sendToTarget();
        }
    };

    /**
     * Reads layouts, sizes and flags from the theme's alertDialogStyle and computes the dialog
     * width once, so later screen changes do not alter contentWidth.
     */
    public FlymeAlertController(Context context, AppCompatDialog dialog, Window window) {
        super(context, dialog, window);
        this.context = context;
        this.dialog = dialog;
        this.window = window;
        // Created here on the constructing thread, so that thread's looper runs the button
        // callbacks and dismissals.
        this.messageHandler = new FlymeAlertController.DialogHandler(dialog);
        TypedArray a = context.obtainStyledAttributes(null, R.styleable.AlertDialog, R.attr.alertDialogStyle, 0);
        this.defaultLayoutRes = a.getResourceId(R.styleable.AlertDialog_android_layout, 0);
        this.sideLayoutRes = a.getResourceId(R.styleable.AlertDialog_buttonPanelSideLayout, 0);
        this.listLayoutRes = a.getResourceId(R.styleable.AlertDialog_listLayout, 0);
        this.multiChoiceLayoutRes = a.getResourceId(R.styleable.AlertDialog_multiChoiceItemLayout, 0);
        this.singleChoiceLayoutRes = a.getResourceId(R.styleable.AlertDialog_singleChoiceItemLayout, 0);
        this.listItemLayoutRes = a.getResourceId(R.styleable.AlertDialog_listItemLayout, 0);
        this.titleEnabled = true;
        // The icon size falls back to 48 dp converted to pixels when the style gives none.
        this.buttonIconSize = a.getDimensionPixelSize(R.styleable.AlertDialog_mzButtonIconDimen, dipToPx(context, 48.0F));
        this.centerListItemLayoutRes = a.getResourceId(R.styleable.AlertDialog_centerListItemLayout, 0);
        this.actionDialog = a.getBoolean(R.styleable.AlertDialog_mzActionDialog, false);
        this.customPadding = a.getBoolean(R.styleable.AlertDialog_mzDialogCustomPadding, false);
        // Kept in dp, like setCustomPadding's values, since applySpacing converts them to px.
        float density = context.getResources().getDisplayMetrics().density;
        // For example, a 36 px dimension at density 3.0 is stored as 12.
        this.dialogSpace1 = Math.round(a.getDimension(R.styleable.AlertDialog_mzDialogSpace1, 0) / density);
        this.dialogSpace2 = Math.round(a.getDimension(R.styleable.AlertDialog_mzDialogSpace2, 0) / density);
        this.dialogSpace3 = Math.round(a.getDimension(R.styleable.AlertDialog_mzDialogSpace3, 0) / density);
        this.dialogSpace4 = Math.round(a.getDimension(R.styleable.AlertDialog_mzDialogSpace4, 0) / density);
        // Recycled only after every attribute has been read; the array must not be used
        // afterwards.
        a.recycle();
        // The title is drawn by topPanel in the dialog layout, not by the window decor.
        dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // Uses the real display size including system bars, from getScreenWidth and
        // getScreenHeight.
        this.contentWidth = Math.min(this.getScreenWidth(), this.getScreenHeight()) - this.context.getResources().getDimensionPixelOffset(R.dimen.mz_alert_dialog_margin_bottom_to_screen) * 2;
        this.heightRatio = 1.0F;
        this.dividerHeight = this.context.getResources().getDimensionPixelOffset(R.dimen.mz_alert_dialog_divider_height);
    }

    /**
     * Binds the three buttons in the panel, shows only those with text or an icon, and records
     * them in buttonFlag (1 positive, 2 negative, 4 neutral). With none shown the whole panel is
     * hidden; otherwise the buttons are laid out side by side or stacked.
     */
    private void setupButtons(ViewGroup buttonPanel) {
        this.positiveButton = buttonPanel.findViewById(android.R.id.button1);
        this.positiveButton.setOnClickListener(this.buttonClickListener);
        int buttonFlag = 0;
        // A button shows when it has text or an icon; an icon-only button gets null text, which
        // measures 0 wide.
        if (!TextUtils.isEmpty(this.positiveButtonText) || this.positiveButtonIcon != null) {
            this.positiveButton.setText(this.positiveButtonText);
            if (this.positiveButtonIcon != null) {
                // Bounds must be set by hand because setCompoundDrawables draws the drawable at
                // whatever bounds it already has, unlike the intrinsic-bounds variant.
                this.positiveButtonIcon.setBounds(0, 0, this.buttonIconSize, this.buttonIconSize);
                this.positiveButton.setCompoundDrawables(this.positiveButtonIcon, null, null, null);
            }

            this.positiveButton.setVisibility(View.VISIBLE);
            buttonFlag |= 1;
        } else {
            this.positiveButton.setVisibility(View.GONE);
        }

        this.negativeButton = buttonPanel.findViewById(android.R.id.button2);
        this.negativeButton.setOnClickListener(this.buttonClickListener);
        if (!TextUtils.isEmpty(this.negativeButtonText) || this.negativeButtonIcon != null) {
            this.negativeButton.setText(this.negativeButtonText);
            if (this.negativeButtonIcon != null) {
                this.negativeButtonIcon.setBounds(0, 0, this.buttonIconSize, this.buttonIconSize);
                this.negativeButton.setCompoundDrawables(this.negativeButtonIcon, null, null, null);
            }

            this.negativeButton.setVisibility(View.VISIBLE);
            buttonFlag |= 2;
        } else {
            this.negativeButton.setVisibility(View.GONE);
        }

        this.neutralButton = buttonPanel.findViewById(android.R.id.button3);
        this.neutralButton.setOnClickListener(this.buttonClickListener);
        if (!TextUtils.isEmpty(this.neutralButtonText) || this.neutralButtonIcon != null) {
            this.neutralButton.setText(this.neutralButtonText);
            if (this.neutralButtonIcon != null) {
                this.neutralButtonIcon.setBounds(0, 0, this.buttonIconSize, this.buttonIconSize);
                this.neutralButton.setCompoundDrawables(this.neutralButtonIcon, null, null, null);
            }

            this.neutralButton.setVisibility(View.VISIBLE);
            buttonFlag |= 4;
        } else {
            this.neutralButton.setVisibility(View.GONE);
        }

        boolean hasButtons = buttonFlag != 0;
        if (!hasButtons) {
            buttonPanel.setVisibility(View.GONE);
            return;
        }
        // All styling below relies on LinearLayout params; with another parent the buttons keep
        // the layout's own sizes.
        if (!(this.neutralButton.getParent() instanceof LinearLayout)) {
            return;
        }
        LinearLayout parent = (LinearLayout) this.neutralButton.getParent();

        // When stacking, the children are rebuilt after removeAllViews in the order positive,
        // neutral, negative from top to bottom.
        if (this.shouldStackButtons(buttonFlag)) {
            parent.setOrientation(LinearLayout.VERTICAL);
            parent.setGravity(Gravity.CENTER_HORIZONTAL);
            parent.removeAllViews();
            // In action or list dialogs a full-width divider of dividerHeight, inset by the normal
            // start margin on both sides, sits above the buttons.
            if (this.actionDialog || this.listView != null) {
                View divider = new View(this.context);
                divider.setBackgroundColor(167772160);
                ViewGroup.MarginLayoutParams dividerLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.dividerHeight);
                int dividerMargin = this.context.getResources().getDimensionPixelOffset(R.dimen.mz_alert_dialog_normal_margin_start);
                dividerLayoutParams.setMargins(dividerMargin, 0, dividerMargin, 0);
                parent.addView(divider, dividerLayoutParams);
            }

            parent.addView(this.positiveButton);
            parent.addView(this.neutralButton);
            parent.addView(this.negativeButton);
            int defaultButtonIndex = this.getDefaultButtonIndex(buttonFlag);
            this.styleVerticalButton(this.positiveButton, 1, buttonFlag, defaultButtonIndex == 1);
            this.styleVerticalButton(this.negativeButton, 2, buttonFlag, defaultButtonIndex == 2);
            this.styleVerticalButton(this.neutralButton, 4, buttonFlag, defaultButtonIndex == 4);
        } else {
            // Side by side, the layout's own child order is kept; only sizes, margins and
            // backgrounds change.
            parent.setOrientation(LinearLayout.HORIZONTAL);
            parent.setGravity(Gravity.CENTER_HORIZONTAL);
            int defaultButtonIndex = this.getDefaultButtonIndex(buttonFlag);
            this.styleHorizontalButton(this.positiveButton, 1, buttonFlag, defaultButtonIndex == 1);
            this.styleHorizontalButton(this.negativeButton, 2, buttonFlag, defaultButtonIndex == 2);
            this.styleHorizontalButton(this.neutralButton, 4, buttonFlag, defaultButtonIndex == 4);
        }
    }

    /**
     * Fills the message inside the scroll view. Without a message, a list takes the scroll view's
     * place in its parent at the same index, and with neither the content panel is hidden.
     */
    private void setupMessage(ViewGroup parentPanel) {
        // The layout must contain R.id.scrollView, since it is used here without a null check.
        this.scrollView = this.window.findViewById(R.id.scrollView);
        // The scroll view takes no focus and passes no nested scroll to its parents; key scrolling
        // reaches it instead through onKeyDown and onKeyUp.
        this.scrollView.setFocusable(false);
        this.scrollView.setNestedScrollingEnabled(false);
        this.messageView = parentPanel.findViewById(android.R.id.message);
        if (this.messageView == null) {
            return;
        }
        this.disableFallbackLineSpacing(this.messageView);
        if (this.message != null) {
            this.messageView.setText(this.message);
            this.messageView.setVisibility(View.VISIBLE);
        } else {
            this.messageView.setVisibility(View.GONE);
            // Removing the message view leaves the scroll view empty; in list dialogs the scroll
            // view itself is then replaced.
            this.scrollView.removeView(this.messageView);
            if (this.listView != null) {
                ViewGroup scrollParent = (ViewGroup) this.scrollView.getParent();
                int childIndex = scrollParent.indexOfChild(this.scrollView);
                // The list is added at the scroll view's old index with MATCH_PARENT in both
                // directions, so it keeps that position among its siblings.
                scrollParent.removeViewAt(childIndex);
                scrollParent.addView(this.listView, childIndex, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                parentPanel.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Puts the custom view, or one inflated from customLayoutId, into the custom FrameLayout;
     * without either the custom panel is hidden.
     */
    private void setupCustomContent(ViewGroup customPanel) {
        View customView = this.customView;
        if (customView == null) {
            if (this.customLayoutId != 0) {
                LayoutInflater inflater = LayoutInflater.from(this.context);
                // Inflating against customPanel without attaching gives the root layout params
                // from that parent; addView below then replaces them with MATCH_PARENT.
                customView = inflater.inflate(this.customLayoutId, customPanel, false);
            } else {
                customView = null;
            }
        }

        boolean hasCustomView = customView != null;
        if (!hasCustomView || !hasTextEditor(customView)) {
            // Set only when no custom view holds a text editor, so a dialog with an editor keeps
            // normal input method behaviour.
            this.window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }

        if (hasCustomView) {
            FrameLayout custom = this.window.findViewById(R.id.custom);
            custom.addView(customView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Explicit spacing from the five-argument setView replaces the frame's own padding;
            // otherwise the layout's padding stays.
            if (this.customPaddingSpecified) {
                custom.setPadding(this.customPaddingLeft, this.customPaddingTop, this.customPaddingRight, this.customPaddingBottom);
            }

            // Weight 0 keeps the custom panel from taking a share of the leftover height when a
            // list is also shown.
            if (this.listView != null) {
                LinearLayoutCompat.LayoutParams customParams = (LinearLayoutCompat.LayoutParams) customPanel.getLayoutParams();
                customParams.weight = 0.0F;
            }
        } else {
            customPanel.setVisibility(View.GONE);
        }

    }

    /**
     * Shows a custom title view, or the text title with an optional icon, or hides the whole top
     * panel when there is no title. iconView is looked up only when no custom title is set, so
     * setIcon cannot reach it in that case.
     */
    private void setupTitle(ViewGroup topPanel) {
        if (this.customTitleView != null) {
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Index 0 puts the custom title above the standard template, which is then hidden.
            topPanel.addView(this.customTitleView, 0, lp);
            View titleTemplate = this.window.findViewById(R.id.title_template);
            titleTemplate.setVisibility(View.GONE);
        } else {
            this.iconView = this.window.findViewById(android.R.id.icon);
            if (!TextUtils.isEmpty(this.title) && this.titleEnabled) {
                this.titleView = this.window.findViewById(R.id.alertTitle);
                this.titleView.setText(this.title);
                this.disableFallbackLineSpacing(this.titleView);
                if (this.iconResId != 0) {
                    this.iconView.setImageResource(this.iconResId);
                } else if (this.iconDrawable != null) {
                    this.iconView.setImageDrawable(this.iconDrawable);
                } else {
                    // Without an icon, the title takes over the icon view's paddings before the
                    // icon is hidden.
                    this.titleView.setPadding(this.iconView.getPaddingLeft(), this.iconView.getPaddingTop(), this.iconView.getPaddingRight(), this.iconView.getPaddingBottom());
                    this.iconView.setVisibility(View.GONE);
                }
            } else {
                // With an empty title the template, the icon and the whole top panel are hidden,
                // which setupView later reads as no title.
                View titleTemplate = this.window.findViewById(R.id.title_template);
                titleTemplate.setVisibility(View.GONE);
                this.iconView.setVisibility(View.GONE);
                topPanel.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Finds the standard panels, lets panels with the same ids inside the custom view replace
     * them, fills each one, then adjusts spacers, dividers, scroll indicators and the list from
     * the final visibility. setupCustomContent runs first so that the custom view is already in
     * place when its own topPanel, contentPanel and buttonPanel are searched for.
     */
    private void setupView() {
        View parentPanel = this.window.findViewById(R.id.parentPanel);
        View defaultTopPanel = parentPanel.findViewById(R.id.topPanel);
        View defaultContentPanel = parentPanel.findViewById(R.id.contentPanel);
        View defaultButtonPanel = parentPanel.findViewById(R.id.buttonPanel);
        ViewGroup customPanel = parentPanel.findViewById(R.id.customPanel);
        this.setupCustomContent(customPanel);
        View customTopPanel = customPanel.findViewById(R.id.topPanel);
        View customContentPanel = customPanel.findViewById(R.id.contentPanel);
        View customButtonPanel = customPanel.findViewById(R.id.buttonPanel);
        // A panel found in the custom view wins and the standard one is removed; a ViewStub in
        // either place is inflated here.
        ViewGroup topPanel = this.inflateIfStub(customTopPanel, defaultTopPanel);
        ViewGroup contentPanel = this.inflateIfStub(customContentPanel, defaultContentPanel);
        ViewGroup buttonPanel = this.inflateIfStub(customButtonPanel, defaultButtonPanel);
        // Panel visibility is read only after all three setup calls, since each of them can hide
        // its panel.
        this.setupMessage(contentPanel);
        this.setupButtons(buttonPanel);
        this.setupTitle(topPanel);
        boolean hasCustomPanel = customPanel != null && customPanel.getVisibility() != View.GONE;
        boolean hasTopPanel = topPanel != null && topPanel.getVisibility() != View.GONE;
        boolean hasButtonPanel = buttonPanel != null && buttonPanel.getVisibility() != View.GONE;
        // Without buttons, a spacer inside the content panel is shown if the layout has one.
        if (!hasButtonPanel && contentPanel != null) {
            View spacer = contentPanel.findViewById(R.id.textSpacerNoButtons);
            if (spacer != null) {
                spacer.setVisibility(View.VISIBLE);
            }
        }

        if (hasTopPanel) {
            // With a title, the scroll view clips its content to its padding.
            if (this.scrollView != null) {
                this.scrollView.setClipToPadding(true);
            }

            View divider = null;
            // The title divider is shown only when a message or list follows the title.
            if (this.message != null || this.listView != null) {
                divider = topPanel.findViewById(R.id.titleDividerNoCustom);
            }

            if (divider != null) {
                divider.setVisibility(View.VISIBLE);
            }
        } else if (contentPanel != null) {
            View spacer = contentPanel.findViewById(R.id.textSpacerNoTitle);
            if (spacer != null) {
                spacer.setVisibility(View.VISIBLE);
            }
        }

        // The list's top or bottom padding is adjusted when the title or buttons are absent.
        if (this.listView instanceof FlymeAlertController.RecycleListView) {
            ((FlymeAlertController.RecycleListView) this.listView).setHasDecor(hasTopPanel, hasButtonPanel);
        }

        // Scroll indicators apply only to a plain message dialog: no custom view, no action mode
        // and no list. Mask bit 1 keeps the top indicator when a title shows and bit 2 the bottom
        // one when buttons show; e.g. a title without buttons gives 1.
        if (!hasCustomPanel && !this.actionDialog && this.listView == null) {
            int indicatorMask = (hasTopPanel ? 1 : 0) | (hasButtonPanel ? 2 : 0);
            View targetView = this.scrollView;
            if (targetView != null) {
                this.setupScrollIndicators(contentPanel, targetView, indicatorMask, 3);
            }
        }

        if (this.listView != null) {
            // The adapter prepared by setupListView is attached only now, after the list has taken
            // its place in the layout.
            if (this.listAdapter != null) {
                this.listView.setAdapter(this.listAdapter);
                int checkedItem = this.checkedItem;
                // setItemChecked takes effect only when setupListView set a choice mode;
                // setSelection also scrolls the checked row into view.
                if (checkedItem > -1) {
                    this.listView.setItemChecked(checkedItem, true);
                    this.listView.setSelection(checkedItem);
                }
            }
        }

        // Runs last because it reads the panel visibility that the steps above settled.
        this.updateSpacers(topPanel, contentPanel, customPanel, buttonPanel);
    }

    /**
     * Returns the flag bit of the button to highlight: the one named by buttonAlignment if that
     * button is shown, else positive, then neutral, then negative, or 0 when none is shown. E.g.
     * flag 6 (negative and neutral) with alignment 0 gives 4; with alignment -2 it gives 2.
     */
    private int getDefaultButtonIndex(int buttonFlag) {
        if (this.buttonAlignment == -1 && (buttonFlag & 1) != 0) {
            return 1;
        } else if (this.buttonAlignment == -2 && (buttonFlag & 2) != 0) {
            return 2;
        } else if (this.buttonAlignment == -3 && (buttonFlag & 4) != 0) {
            return 4;
        } else if ((buttonFlag & 1) != 0) {
            return 1;
        } else {
            return (buttonFlag & 4) != 0 ? 4 : ((buttonFlag & 2) != 0 ? 2 : 0);
        }
    }

    /**
     * Sizes a visible button to an equal share of the row with the horizontal button height,
     * centers its text and adds a start margin; hidden buttons are skipped. The neutral button
     * gets the margin when the negative one shows, and the positive one when either other button
     * shows.
     */
    private void styleHorizontalButton(Button button, int buttonFlag, int buttonMask, boolean defaultButton) {
        if (button != null && button.getVisibility() == View.VISIBLE) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) button.getLayoutParams();
            lp.width = this.getButtonWidth(buttonMask);
            lp.height = this.context.getResources().getDimensionPixelOffset(R.dimen.mz_alert_dialog_horizontal_button_height);
            button.setGravity(Gravity.CENTER);
            int buttonPadding = this.context.getResources().getDimensionPixelOffset(R.dimen.mz_alert_dialog_button_padding);
            button.setPadding(buttonPadding, 0, buttonPadding, 0);
            if (buttonFlag == 4) {
                if ((buttonMask & 2) != 0) {
                    lp.setMarginStart(this.context.getResources().getDimensionPixelOffset(R.dimen.mz_alert_dialog_button_margin_start));
                }
            } else if (buttonFlag == 1 && ((buttonMask & 2) != 0 || (buttonMask & 4) != 0)) {
                lp.setMarginStart(this.context.getResources().getDimensionPixelOffset(R.dimen.mz_alert_dialog_button_margin_start));
            }

            // Only the default button takes the highlight from buttonColorStyle; the others keep
            // the plain rounded background.
            if (defaultButton) {
                if (this.buttonColorStyle == 2) {
                    button.setTextColor(this.context.getResources().getColor(R.color.mz_alert_dialog_delete_button_color));
                    button.setBackgroundResource(R.drawable.mz_alert_dialog_button_bg_radius_red);
                } else if (this.buttonColorStyle == 1) {
                    button.setBackgroundResource(R.drawable.mz_alert_dialog_button_bg_radius_blue);
                } else {
                    button.setBackgroundResource(R.drawable.mz_alert_dialog_button_bg_radius);
                }
            } else {
                button.setBackgroundResource(R.drawable.mz_alert_dialog_button_bg_radius);
            }

        }
    }

    /**
     * Applies the textAppearance of the theme's mzDialogMessageStyle, or a fixed fallback style
     * when the theme gives none; applyDialogLayout uses it for the title of action list dialogs.
     */
    private void applyMessageStyle(TextView textView) {
        int[] textAppearanceAttr = new int[]{android.R.attr.textAppearance};
        TypedArray styledAttrs = this.context.obtainStyledAttributes(null, textAppearanceAttr, R.attr.mzDialogMessageStyle, 0);
        int textAppearanceId = styledAttrs.getResourceId(0, R.style.DialogWindowContent_Flyme_Light);
        styledAttrs.recycle();
        textView.setTextAppearance(this.context, textAppearanceId);
    }

    /**
     * Same lookup through windowTitleStyle; applyDialogLayout uses it on the message when there is
     * no title, so a lone message gets the title's text appearance.
     */
    private void applyTitleStyle(TextView textView) {
        int[] textAppearanceAttr = new int[]{android.R.attr.textAppearance};
        TypedArray styledAttrs = this.context.obtainStyledAttributes(null, textAppearanceAttr, android.R.attr.windowTitleStyle, 0);
        int textAppearanceId = styledAttrs.getResourceId(0, R.style.DialogWindowTitle_Flyme_Light);
        styledAttrs.recycle();
        textView.setTextAppearance(this.context, textAppearanceId);
    }

    /**
     * In action or list dialogs every stacked button is full width with the action height and a
     * rectangular background, and none is highlighted. Otherwise buttons are the content width
     * minus both normal margins, and each button after the first gets a top margin: neutral when
     * positive shows, negative when either other one shows.
     */
    private void styleVerticalButton(Button button, int buttonFlag, int buttonMask, boolean defaultButton) {
        if (button != null && button.getVisibility() == View.VISIBLE) {
            int buttonPadding = this.context.getResources().getDimensionPixelOffset(R.dimen.mz_alert_dialog_button_padding);
            button.setPadding(buttonPadding, 0, buttonPadding, 0);
            if (this.actionDialog || this.listView != null) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) button.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = this.context.getResources().getDimensionPixelOffset(R.dimen.mz_alert_dialog_vertical_action_button_height);
                button.setBackgroundResource(R.drawable.mz_alert_dialog_button_bg_rectange);
            } else {
                int margin = this.context.getResources().getDimensionPixelOffset(R.dimen.mz_alert_dialog_normal_margin_start);
                int marginTop = this.context.getResources().getDimensionPixelOffset(R.dimen.mz_alert_dialog_button_margin_start);
                // E.g. a 1032 px content width with a 60 px margin gives 912 px wide buttons.
                int width = this.contentWidth - margin * 2;
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) button.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = this.context.getResources().getDimensionPixelOffset(R.dimen.mz_alert_dialog_vertical_button_height);
                if (buttonFlag == 4) {
                    if ((buttonMask & 1) != 0) {
                        layoutParams.topMargin = marginTop;
                    }
                } else if (buttonFlag == 2 && ((buttonMask & 4) != 0 || (buttonMask & 1) != 0)) {
                    layoutParams.topMargin = marginTop;
                }

                if (defaultButton) {
                    if (this.buttonColorStyle == 2) {
                        button.setTextColor(this.context.getResources().getColor(R.color.mz_alert_dialog_delete_button_color));
                        button.setBackgroundResource(R.drawable.mz_alert_dialog_button_bg_radius_red);
                    } else if (this.buttonColorStyle == 1) {
                        button.setBackgroundResource(R.drawable.mz_alert_dialog_button_bg_radius_blue);
                    } else {
                        button.setBackgroundResource(R.drawable.mz_alert_dialog_button_bg_radius);
                    }
                } else {
                    button.setBackgroundResource(R.drawable.mz_alert_dialog_button_bg_radius);
                }
            }

        }
    }

    /**
     * Counts the set bits among 1, 2 and 4; e.g. flag 5 gives 2.
     */
    private int getButtonCount(int buttonFlag) {
        int count = 0;
        if ((buttonFlag & 4) != 0) {
            count++;
        }

        if ((buttonFlag & 2) != 0) {
            count++;
        }

        if ((buttonFlag & 1) != 0) {
            count++;
        }

        return count;
    }

    /**
     * Width of one side-by-side button: the content width minus both normal margins minus one gap
     * per neighbouring pair, split evenly. E.g. 1032 px, 60 px margins, a 24 px gap and two
     * buttons give (1032 − 120 − 24) / 2 = 444; integer division drops any remainder.
     */
    private int getButtonWidth(int buttonFlag) {
        int margin = this.context.getResources().getDimensionPixelOffset(R.dimen.mz_alert_dialog_normal_margin_start);
        int space = this.context.getResources().getDimensionPixelOffset(R.dimen.mz_alert_dialog_button_margin_start);
        int count = this.getButtonCount(buttonFlag);
        if (count == 0) {
            // With no buttons the full inner width is returned, which avoids dividing by zero.
            return this.contentWidth - margin * 2;
        } else {
            int totalGap = space * (count > 0 ? count - 1 : 0);
            return (this.contentWidth - margin * 2 - totalGap) / count;
        }
    }

    /**
     * Calls TextView.setFallbackLineSpacing(false) by reflection, so text drawn with fallback
     * fonts does not enlarge the line height. The method exists from API 28; on older releases the
     * lookup throws and the exception is only printed.
     */
    private void disableFallbackLineSpacing(TextView textView) {
        try {
            Method setFallbackLineSpacingMethod = TextView.class.getDeclaredMethod("setFallbackLineSpacing", Boolean.TYPE);
            setFallbackLineSpacingMethod.invoke(textView, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Enabled buttons use the resource color; every other state falls through to the empty state
     * set, which matches anything and therefore has to come last, giving black at alpha 77 of 255,
     * about 30 percent.
     */
    private ColorStateList createButtonTextColors(int resourceId) {
        int mainColor = this.context.getResources().getColor(resourceId);
        int disabledColor = Color.argb(77, 0, 0, 0);
        int[][] states = new int[][]{{android.R.attr.state_enabled}, new int[0]};
        int[] colors = new int[]{mainColor, disabledColor};
        return new ColorStateList(states, colors);
    }

    /**
     * Converts dp to whole pixels through ScreenUtil; SpacerSpec also uses it for the table
     * heights.
     */
    private static int dipToPx(Context context, float dp) {
        return ScreenUtil.dip2px(context, dp);
    }

    /**
     * Depth-first search in child order that returns the first EditText, including the view
     * itself, or null when there is none.
     */
    private View findFirstEditText(View view) {
        if (view == null) {
            return null;
        }
        if (view instanceof EditText) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = findFirstEditText(viewGroup.getChildAt(i));
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }

    /**
     * Real metrics cover the whole display including system bars; without a WindowManager, the
     * resources' display metrics are used instead.
     */
    private int getScreenHeight() {
        WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return this.context.getResources().getDisplayMetrics().heightPixels;

        }
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getRealMetrics(dm);
        return dm.heightPixels;
    }

    private int getScreenWidth() {
        WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return this.context.getResources().getDisplayMetrics().widthPixels;
        }
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getRealMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Measures the text as the view will show it, after its transformation method such as all
     * caps. Returns the widest line in pixels, without paddings or compound drawables; 0 for no
     * text, such as an icon-only button.
     */
    private int measureTextWidth(TextView textView, CharSequence text) {
        int maxWidth = 0;
        if (text == null) {
            return 0;
        }
        // Applying the transformation first makes, for example, all-caps text measure at the width
        // it is shown at.
        TransformationMethod transformationMethod = textView.getTransformationMethod();
        CharSequence textToMeasure = transformationMethod != null ? transformationMethod.getTransformation(text, textView) : text;
        // Each line is measured alone and the widest wins; e.g. "OK\nCancel" measures as "Cancel".
        // Paint measurement ignores wrapping, so one long line can come out wider than the view.
        String[] lines = textToMeasure.toString().split("\n");

        for (String line : lines) {
            int width = (int) textView.getPaint().measureText(line);
            maxWidth = Math.max(maxWidth, width);
        }

        return maxWidth;
    }

    /**
     * Width left for the title text: contentWidth minus the template's and title's margins and
     * paddings, and minus the icon's width, paddings and margins when an icon is set and visible.
     * With an empty title nothing is subtracted and the full content width is returned; with a
     * non-empty title, titleView must already exist.
     */
    private int getTitleAvailableWidth() {
        int iconWidth = 0;
        int titlePadding = 0;
        int iconMargin = 0;
        if (!TextUtils.isEmpty(this.title)) {
            View titleTemplate = this.window.findViewById(R.id.title_template);
            LinearLayout.LayoutParams titleTemplateParams = (LinearLayout.LayoutParams) titleTemplate.getLayoutParams();
            titlePadding = titleTemplateParams.leftMargin + titleTemplateParams.rightMargin;
            LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) this.titleView.getLayoutParams();
            titlePadding += titleParams.leftMargin + titleParams.rightMargin;
            titlePadding += this.titleView.getPaddingLeft() + this.titleView.getPaddingRight();
            titlePadding += titleTemplate.getPaddingLeft() + titleTemplate.getPaddingRight();
            if (this.iconResId != 0 || this.iconDrawable != null) {
                if (this.iconView != null && this.iconView.getVisibility() == View.VISIBLE) {
                    iconWidth = this.context.getResources().getDimensionPixelSize(R.dimen.mz_alert_dialog_title_icon_width);
                    iconWidth += this.iconView.getPaddingLeft() + this.iconView.getPaddingRight();
                    LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) this.iconView.getLayoutParams();
                    iconMargin += iconParams.leftMargin + iconParams.rightMargin;
                }
            }
        }

        return this.contentWidth - (titlePadding + iconWidth + iconMargin);
    }

    /**
     * Stacks when any visible button's text is wider than its share of the row minus padding, and
     * otherwise whenever the dialog is an action or list dialog. E.g. 444 px buttons with 30 px
     * padding leave 384 px, so a label measuring 400 px forces stacking. It runs before the
     * buttons are styled, so the width comes from getButtonWidth rather than from the buttons'
     * current size.
     */
    private boolean shouldStackButtons(int buttonFlag) {
        int buttonPadding = this.context.getResources().getDimensionPixelOffset(R.dimen.mz_alert_dialog_button_padding);
        int buttonCount = this.getButtonCount(buttonFlag);
        if (buttonCount < 1) {
            return false;
        } else {
            int buttonContentWidth = this.getButtonWidth(buttonFlag) - buttonPadding * 2;
            if (this.positiveButton != null && this.positiveButton.getVisibility() == View.VISIBLE) {
                int textWidth = this.measureTextWidth(this.positiveButton, this.positiveButtonText);
                if (textWidth > buttonContentWidth) {
                    return true;
                }
            }

            if (this.negativeButton != null && this.negativeButton.getVisibility() == View.VISIBLE) {
                int textWidth = this.measureTextWidth(this.negativeButton, this.negativeButtonText);
                if (textWidth > buttonContentWidth) {
                    return true;
                }
            }

            if (this.neutralButton != null && this.neutralButton.getVisibility() == View.VISIBLE) {
                int textWidth = this.measureTextWidth(this.neutralButton, this.neutralButtonText);
                if (textWidth > buttonContentWidth) {
                    return true;
                }
            }

            return this.actionDialog || this.listView != null;
        }
    }

    /**
     * Walks from the edit field up through its parents until it reaches the custom panel. It
     * returns true if any view on the way has a non-zero left margin or, apart from an EditText, a
     * non-zero left padding; reaching the custom panel or a view without a ViewGroup parent
     * returns false.
     */
    private boolean hasEditTextPadding(@NonNull View view) {
        boolean hasPadding = !(view instanceof EditText) && view.getPaddingLeft() != 0;
        if (hasPadding) {
            return true;
        }

        if (view.getLayoutParams() != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lpp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            if (lpp.leftMargin != 0) {
                return true;
            }
        }

        if (view.getParent() != null && view.getParent() instanceof ViewGroup) {
            ViewGroup container = (ViewGroup) view.getParent();
            int containerId = container.getId();
            if (containerId == R.id.customPanel) {
                return false;
            }

            return hasEditTextPadding(container);
        }

        return false;
    }

    /**
     * True when the view or any descendant reports onCheckIsTextEditor; children are searched
     * depth first from the last to the first.
     */
    static boolean hasTextEditor(View v) {
        if (v.onCheckIsTextEditor()) {
            return true;
        } else if (!(v instanceof ViewGroup)) {
            return false;
        } else {
            ViewGroup vg = (ViewGroup) v;
            int i = vg.getChildCount();

            while (i > 0) {
                --i;
                v = vg.getChildAt(i);
                if (hasTextEditor(v)) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * A message fits on one line when it has no line break and its measured width plus the view's
     * horizontal padding is at most contentWidth. With no message view or an empty message it
     * returns true, which updateSpacers then treats as the single-line case.
     */
    private boolean isMessageSingleLine() {
        if (this.messageView != null && !TextUtils.isEmpty(this.message)) {
            String[] messageLines = this.message.toString().split("\n");
            if (messageLines.length > 1) {
                return false;
            }

            int messageWidth = this.measureTextWidth(this.messageView, this.message);
            int totalWidth = messageWidth + this.messageView.getPaddingLeft() + this.messageView.getPaddingRight();
            // E.g. 600 px of text with 48 px padding on each side gives 696 ≤ 1032, so the message
            // counts as one line.
            return totalWidth <= this.contentWidth;
        }

        return true;
    }

    /**
     * Same test for the title against getTitleAvailableWidth; an empty title measures 0 and counts
     * as one line whenever the available width is not negative.
     */
    private boolean isTitleSingleLine() {
        if (!TextUtils.isEmpty(this.title)) {
            String[] titleLines = this.title.toString().split("\n");
            if (titleLines.length > 1) {
                return false;
            }
        }

        int titleWidth = TextUtils.isEmpty(this.title) ? 0 : this.measureTextWidth(this.titleView, this.title);
        return titleWidth <= this.getTitleAvailableWidth();
    }

    /**
     * Sets the four Space heights. The layout key adds 1 for a visible title, 2 for visible
     * content or a custom view, and 4 for visible buttons; the table is chosen by dialog kind,
     * then the entry with that key. E.g. a multi-line message with buttons and no title gives key
     * 6 and heights of 0, 26, 38 and 24 dp. With customPadding the dialogSpace values are used for
     * every key.
     */
    private void updateSpacers(View topPanel, View contentPanel, View customPanel, View buttonPanel) {
        // These checks need exactly VISIBLE, while setupView only tests for GONE, so an INVISIBLE
        // panel counts as shown there but as absent here.
        boolean hasTitle = topPanel != null && topPanel.getVisibility() == View.VISIBLE;
        boolean hasContent = contentPanel != null && contentPanel.getVisibility() == View.VISIBLE;
        boolean hasCustom = customPanel != null && customPanel.getVisibility() == View.VISIBLE;
        boolean hasButtons = buttonPanel != null && buttonPanel.getVisibility() == View.VISIBLE;
        Space space1 = this.window.findViewById(R.id.dialogSpace1);
        Space space2 = this.window.findViewById(R.id.dialogSpace2);
        Space space3 = this.window.findViewById(R.id.dialogSpace3);
        Space space4 = this.window.findViewById(R.id.dialogSpace4);
        int spacerFlag = (hasTitle ? 1 : 0)
                | ((!hasContent && !hasCustom) ? 0 : 2)
                | (hasButtons ? 4 : 0);
        if (!this.customPadding) {
            List<FlymeAlertController.SpacerSpec> specs;
            if (this.listView != null) {
                if (this.actionDialog) {
                    // A one-item action list uses the centered table; a list without an adapter
                    // falls to the list table.
                    if (this.listView.getAdapter() != null && this.listView.getAdapter().getCount() == 1) {
                        specs = centerSpacerSpecs;
                    } else {
                        specs = listSpacerSpecs;
                    }
                } else {
                    specs = listWithButtonsSpacerSpecs;
                }
            } else if (hasCustom) {
                specs = singleButtonSpacerSpecs;
            } else if (this.isMessageSingleLine()) {
                specs = messageSpacerSpecs;
            } else {
                specs = defaultSpacerSpecs;
            }

            FlymeAlertController.SpacerSpec matched = null;
            for (FlymeAlertController.SpacerSpec s : specs) {
                if (spacerFlag == s.layoutKey) {
                    matched = s;
                    break;
                }
            }

            // Each table lists all eight keys, so this fallback to the first default entry, key 7,
            // is reached only if a table lacks the key.
            if (matched == null) {
                matched = defaultSpacerSpecs.get(0);
            }

            matched.applySpacing(this.context, space1, space2, space3, space4);
        } else {
            FlymeAlertController.SpacerSpec customSpec = new FlymeAlertController.SpacerSpec(0, this.dialogSpace1, this.dialogSpace2, this.dialogSpace3, this.dialogSpace4);
            customSpec.applySpacing(this.context, space1, space2, space3, space4);
        }

    }

    /**
     * Shows the up indicator only while the view can still scroll up (direction −1) and the down
     * indicator while it can scroll down; INVISIBLE keeps their space in the layout.
     */
    static void updateScrollIndicators(View scrollView, View upIndicator, View downIndicator) {
        if (upIndicator != null) {
            upIndicator.setVisibility(scrollView.canScrollVertically(-1) ? View.VISIBLE : View.INVISIBLE);
        }

        if (downIndicator != null) {
            downIndicator.setVisibility(scrollView.canScrollVertically(1) ? View.VISIBLE : View.INVISIBLE);
        }

    }

    /**
     * Returns the panel to use: the one from the custom view when it exists, else the standard
     * one, with a stub replaced by its inflated layout. When the custom view supplies the panel,
     * the standard one is removed from its parent so only one shows. Both null gives null, and a
     * view that is not a ViewGroup makes the cast fail.
     */
    @Nullable
    private ViewGroup inflateIfStub(@Nullable View primaryView, @Nullable View fallbackView) {
        if (primaryView == null) {
            return (ViewGroup) (fallbackView instanceof ViewStub ?
                    ((ViewStub) fallbackView).inflate() : fallbackView);
        } else {
            if (fallbackView != null) {
                ViewParent parent = fallbackView.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(fallbackView);
                }
            }
            return (ViewGroup) (primaryView instanceof ViewStub
                    ? ((ViewStub) primaryView).inflate() : primaryView);
        }
    }

    /**
     * The side layout is used only when the style defines it and useSideLayout is 1; otherwise the
     * default dialog layout is used.
     */
    private int getLayoutResId() {
        if (this.sideLayoutRes == 0) {
            return this.defaultLayoutRes;
        }
        return this.useSideLayout == 1 ? this.sideLayoutRes : this.defaultLayoutRes;
    }

    /**
     * Removes the indicators the mask does not keep. For a message, it updates the rest on every
     * scroll and once 100 ms later, so they start in the right state without a scroll; a list gets
     * the same through its scroll listener. With neither, the remaining indicators are removed.
     */
    private void setupScrollIndicators(ViewGroup contentPanel, View contentView, int indicatorMask, int scrollAxis) {
        View indicatorUp = this.window.findViewById(R.id.scrollIndicatorUp);
        View indicatorDown = this.window.findViewById(R.id.scrollIndicatorDown);
        if (indicatorUp != null && (indicatorMask & 1) == 0) {
            contentPanel.removeView(indicatorUp);
            indicatorUp = null;
        }

        if (indicatorDown != null && (indicatorMask & 2) == 0) {
            contentPanel.removeView(indicatorDown);
            indicatorDown = null;
        }

        if (indicatorUp == null && indicatorDown == null) {
            return;
        }

        if (this.message != null) {
            final View upView = indicatorUp;
            final View downView = indicatorDown;
            this.scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    FlymeAlertController.updateScrollIndicators(v, upView, downView);
                }
            });

            this.scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FlymeAlertController.updateScrollIndicators(FlymeAlertController.this.scrollView, upView, downView);
                }
            }, 100L);
        } else if (this.listView != null) {
            final View upView = indicatorUp;
            final View downView = indicatorDown;

            this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView v, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView v, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    FlymeAlertController.updateScrollIndicators(v, upView, downView);
                }
            });

            this.listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FlymeAlertController.updateScrollIndicators(FlymeAlertController.this.listView, upView, downView);
                }
            }, 100L);

        } else {
            if (indicatorUp != null) {
                contentPanel.removeView(indicatorUp);
            }

            if (indicatorDown != null) {
                contentPanel.removeView(indicatorDown);
            }
        }

    }

    /**
     * Final styling once the views exist: alignment and text styles for the title and message,
     * focus and margins for an edit field, and the window's width, height cap, gravity, vertical
     * offset and soft input mode. installContent calls it after setupView; before that the view
     * fields are null and the text steps are skipped.
     */
    public void applyDialogLayout() {
        boolean hasTitle = this.titleView != null && this.titleView.getVisibility() == View.VISIBLE;
        boolean hasIcon = this.iconView != null && this.iconView.getVisibility() == View.VISIBLE;
        if (this.listView != null && this.actionDialog && hasTitle) {
            this.applyMessageStyle(this.titleView);
        }

        // The title is centered only when there is no icon and it fits on one line; a wrapping
        // title keeps its layout gravity.
        if (hasTitle && !hasIcon && this.isTitleSingleLine()) {
            this.titleView.setGravity(Gravity.CENTER);
        }

        if (this.titleView != null) {
            // Passes the width left after paddings and icon to
            // TextViewUtils.adaptiveTextSizeIfNeed to fit the title text size to it.
            TextViewUtils.adaptiveTextSizeIfNeed(this.titleView, this.getTitleAvailableWidth());
        }

        boolean hasMessage = this.messageView != null && this.messageView.getVisibility() == View.VISIBLE;
        if (hasMessage && this.isMessageSingleLine()) {
            this.messageView.setGravity(Gravity.CENTER);
        }

        if (!hasTitle && hasMessage) {
            this.applyTitleStyle(this.messageView);
        }

        if (this.listView != null && this.actionDialog) {
            this.listView.setDivider(null);
        }

        ViewGroup customPanel = this.window.findViewById(R.id.customPanel);
        boolean hasCustom = customPanel != null && customPanel.getVisibility() != View.GONE;
        // Only when setView gave no explicit spacing is the first EditText in the custom panel
        // looked for.
        if (hasCustom && !this.customPaddingSpecified) {
            View edit = this.findFirstEditText(customPanel);
            if (edit != null) {
                // Focus is requested only for apps targeting API 28 or later.
                if (this.context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.P) {
                    edit.requestFocus();
                }
                // If nothing between the field and the custom panel adds left spacing, the custom
                // frame gets the standard edit-text margins on both sides.
                if (!this.hasEditTextPadding(edit)) {
                    FrameLayout custom = this.window.findViewById(R.id.custom);
                    FrameLayout.LayoutParams customParams = (FrameLayout.LayoutParams) custom.getLayoutParams();
                    customParams.leftMargin = this.context.getResources().getDimensionPixelOffset(R.dimen.mz_alert_dialog_edittext_padding_left);
                    customParams.rightMargin = this.context.getResources().getDimensionPixelOffset(R.dimen.mz_alert_dialog_edittext_padding_right);
                }
            }
        }

        WindowManager.LayoutParams params = this.window.getAttributes();
        // The window width is fixed to contentWidth whatever the content.
        params.width = this.contentWidth;
        if (this.maxHeight == 0) {
            // The default cap is the full screen height minus the status bar and one bottom
            // margin, e.g. 2340 − 80 − 24 = 2236 px.
            this.maxHeight = this.getScreenHeight() - ResourceUtils.getStatusBarHeight(this.context)
                    - this.context.getResources().getDimensionPixelOffset(R.dimen.mz_alert_dialog_margin_bottom_to_screen);

        }
        // Always reapplied, so the parent panel gets the cap even when maxHeight came from the
        // builder.
        this.setMaxHeight(this.maxHeight);
        if (this.windowGravity != 0) {
            params.gravity = this.windowGravity;
        } else {
            params.gravity = Gravity.BOTTOM;
        }
        // Gravity is compared exactly: only plain BOTTOM gets the bottom margin as y offset and
        // only plain CENTER gets the landscape shift, while combined values such as BOTTOM |
        // CENTER_HORIZONTAL get neither.
        if (params.gravity == Gravity.BOTTOM) {
            params.y = this.context.getResources().getDimensionPixelOffset(R.dimen.mz_alert_dialog_margin_bottom_to_screen);
        } else if (params.gravity == Gravity.CENTER && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape, a centered dialog moves up by half the status bar height, read through
            // InternalResUtils.
            params.y = -context.getResources().getDimensionPixelSize(InternalResUtils.getInternalResId(1, "status_bar_height")) / 2;
        }
        if (this.softInputAdjust) {
            // The keyboard is requested whenever the window gets focus, and the window pans
            // instead of resizing.
            this.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Elevation 0 on API 22 and later, so the window casts no elevation shadow.
            this.window.setElevation(0);
        }
    }

    /**
     * Null until setupButtons has run during installContent, and for any id other than the three
     * button ids.
     */
    @Override
    public Button getButton(int whichButton) {
        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                return this.positiveButton;
            case DialogInterface.BUTTON_NEGATIVE:
                return this.negativeButton;
            case DialogInterface.BUTTON_NEUTRAL:
                return this.neutralButton;
            default:
                return null;
        }
    }

    public void setWindowGravity(int gravity) {
        this.windowGravity = gravity;
    }

    /**
     * Resolves the theme attribute with references followed; the result is 0 when it does not
     * resolve to a resource.
     */
    @Override
    public int resolveAttributeId(int attrId) {
        final TypedValue outVal = new TypedValue();
        this.context.getTheme().resolveAttribute(attrId, outVal, true);
        return outVal.resourceId;
    }

    @Override
    public ListView getListView() {
        return this.listView;
    }

    /**
     * Order matters: the layout must be set before setupView looks up panels, and
     * applyDialogLayout needs the views that setupView stored.
     */
    @Override
    public void installContent() {
        this.dialog.setContentView(this.getLayoutResId());
        this.setupView();
        this.applyDialogLayout();
    }

    /**
     * Key events go to the message scroll view so keys can scroll it; with no scroll view the
     * event is reported as not handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return this.scrollView != null && this.scrollView.executeKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return this.scrollView != null && this.scrollView.executeKeyEvent(event);
    }

    /**
     * Used as the switch for soft input adjustment in applyDialogLayout; false leaves the window's
     * soft input mode untouched.
     */
    @Override
    public void setInverseBackgroundForced(boolean forceInverseBackground) {
        this.softInputAdjust = forceInverseBackground;
    }

    /**
     * Stores the text, icon and click Message for one button, which setupButtons reads during
     * installContent. Without a Message, a listener is wrapped in one on messageHandler with what
     * equal to the button id and the listener as obj. Ids other than the three buttons throw.
     */
    @Override
    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener, Message msg, Drawable icon) {
        if (msg == null && listener != null) {
            msg = this.messageHandler.obtainMessage(whichButton, listener);
        }

        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                this.positiveButtonText = text;
                this.positiveButtonMessage = msg;
                this.positiveButtonIcon = icon;
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                this.negativeButtonText = text;
                this.negativeButtonMessage = msg;
                this.negativeButtonIcon = icon;
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                this.neutralButtonText = text;
                this.neutralButtonMessage = msg;
                this.neutralButtonIcon = icon;
                break;
            default:
                throw new IllegalArgumentException("Button does not exist");
        }

    }

    /**
     * Acts only when the dialog is an AlertDialog and returns a button for the id; the new colors
     * keep disabled buttons at the fixed translucent black.
     */
    @Override
    public void setButtonTextColor(int buttonId, int colorRes) {
        if (this.dialog instanceof AlertDialog) {
            AlertDialog dialog = (AlertDialog) this.dialog;
            Button button = dialog.getButton(buttonId);
            if (button != null) {
                button.setTextColor(this.createButtonTextColors(colorRes));
            }
        }
    }

    /**
     * The values are dp heights for the four spaces in SpacerSpec order, and they override the
     * tables for every layout key.
     */
    @Override
    public void setCustomPadding(int space1, int space2, int space3, int space4) {
        this.customPadding = true;
        this.dialogSpace1 = space1;
        this.dialogSpace2 = space2;
        this.dialogSpace3 = space3;
        this.dialogSpace4 = space4;
    }

    @Override
    public void setCustomTitle(View customTitleView) {
        this.customTitleView = customTitleView;
    }

    /**
     * alignment picks the default button by DialogInterface id and colorStyle its highlight; both
     * are read while setupButtons styles the buttons.
     */
    @Override
    public void setButtonStyle(int alignment, int colorStyle) {
        this.buttonAlignment = alignment;
        this.buttonColorStyle = colorStyle;
    }

    /**
     * Clears any drawable; once setupTitle has found iconView the change shows at once, and a 0 id
     * hides the icon.
     */
    @Override
    public void setIcon(int resId) {
        this.iconDrawable = null;
        this.iconResId = resId;
        if (this.iconView != null) {
            if (resId != 0) {
                this.iconView.setVisibility(View.VISIBLE);
                this.iconView.setImageResource(this.iconResId);
            } else {
                this.iconView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Drawable counterpart: clears the resource id, and a null drawable hides an icon view that
     * already exists.
     */
    @Override
    public void setIcon(Drawable icon) {
        this.iconDrawable = icon;
        this.iconResId = 0;
        if (this.iconView != null) {
            if (icon != null) {
                this.iconView.setVisibility(View.VISIBLE);
                this.iconView.setImageDrawable(icon);
            } else {
                this.iconView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stores the height scaled by heightRatio and pushes it to the parent panel when that layout
     * is in the window. AlertParamsWrapper.apply passes the builder's value, and a 0 there leaves
     * applyDialogLayout to compute the default.
     */
    @Override
    public void setMaxHeight(int height) {
        this.maxHeight = (int) ((float) height * this.heightRatio);
        FlymeAlertDialogLayout layout = this.window.findViewById(R.id.parentPanel);
        if (layout != null) {
            layout.setMaxHeight(this.maxHeight);
        }
    }

    /**
     * After installContent, this also updates and shows the message view if one was found.
     */
    @Override
    public void setMessage(CharSequence message) {
        this.message = message;
        if (this.messageView != null) {
            this.messageView.setText(message);
            this.messageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the text changes on an existing title view; its visibility and centering were settled
     * during installContent.
     */
    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        if (this.titleView != null) {
            this.titleView.setText(title);
        }
    }

    /**
     * The three setView forms replace each other: the last call wins, and only the five-argument
     * form keeps explicit spacing.
     */
    @Override
    public void setView(int layoutResId) {
        this.customView = null;
        this.customLayoutId = layoutResId;
        this.customPaddingSpecified = false;
    }

    @Override
    public void setView(View view) {
        this.customView = view;
        this.customLayoutId = 0;
        this.customPaddingSpecified = false;
    }

    @Override
    public void setView(View view, int viewSpacingLeft, int viewSpacingTop, int viewSpacingRight, int viewSpacingBottom) {
        this.customView = view;
        this.customLayoutId = 0;
        this.customPaddingSpecified = true;
        this.customPaddingLeft = viewSpacingLeft;
        this.customPaddingTop = viewSpacingTop;
        this.customPaddingRight = viewSpacingRight;
        this.customPaddingBottom = viewSpacingBottom;
    }

    /**
     * Runs click callbacks and dismissals on the handler's looper. It holds the dialog weakly, so
     * a listener can receive null once the dialog has been collected, while a dismiss message
     * carries the dialog itself in obj.
     */
    private static final class DialogHandler extends Handler {
        private WeakReference<DialogInterface> dialogRef;

        public DialogHandler(DialogInterface dialog) {
            this.dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            // Button ids are negative, so they cannot clash with the dismiss code 1; any other
            // code is ignored.
            switch (msg.what) {
                case DialogInterface.BUTTON_POSITIVE:
                case DialogInterface.BUTTON_NEGATIVE:
                case DialogInterface.BUTTON_NEUTRAL:
                    ((DialogInterface.OnClickListener) msg.obj).onClick(this.dialogRef.get(), msg.what);
                    break;
                case 1:
                    ((DialogInterface) msg.obj).dismiss();
            }

        }
    }

    /**
     * One row of a spacer table: a layout key and four heights in dp for the Space views
     * dialogSpace1 to dialogSpace4.
     */
    private static class SpacerSpec {
        private int layoutKey;
        private int space1Height;
        private int space2Height;
        private int space3Height;
        private int space4Height;

        public SpacerSpec(int layoutKey, int space1Height, int space2Height, int space3Height, int space4Height) {
            this.layoutKey = layoutKey;
            this.space1Height = space1Height;
            this.space2Height = space2Height;
            this.space3Height = space3Height;
            this.space4Height = space4Height;
        }

        /**
         * Converts each height to pixels and writes it into the existing layout params, skipping
         * spaces the layout lacks. No layout pass is requested, so the heights count from the next
         * layout, such as the first one after installContent.
         */
        private void applySpacing(Context context, View space1, View space2, View space3, View space4) {
            if (space1 != null) {
                ViewGroup.LayoutParams params = space1.getLayoutParams();
                params.height = FlymeAlertController.dipToPx(context, (float) this.space1Height);
            }

            if (space2 != null) {
                ViewGroup.LayoutParams params = space2.getLayoutParams();
                params.height = FlymeAlertController.dipToPx(context, (float) this.space2Height);
            }

            if (space3 != null) {
                ViewGroup.LayoutParams params = space3.getLayoutParams();
                params.height = FlymeAlertController.dipToPx(context, (float) this.space3Height);
            }

            if (space4 != null) {
                ViewGroup.LayoutParams params = space4.getLayoutParams();
                params.height = FlymeAlertController.dipToPx(context, (float) this.space4Height);
            }

        }
    }

    /**
     * Array adapter whose item ids are the positions and are declared stable, so the list can
     * track checked items by id as well as by position.
     */
    private static class StableArrayAdapter extends ArrayAdapter<CharSequence> {

        public StableArrayAdapter(Context context, int resource, int textViewResourceId, CharSequence[] objects) {
            super(context, resource, textViewResourceId, objects);
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    @Keep
    public static class RecycleListView extends ListView {
        private final int mPaddingTopNoTitle;
        private final int mPaddingBottomNoButtons;

        public RecycleListView(Context context) {
            this(context, null);
        }

        /**
         * When the title or buttons are missing, the matching top or bottom padding is replaced by
         * the no-title or no-buttons value, both set to 0 by the constructor; with both present
         * the padding is left unchanged.
         */
        public void setHasDecor(boolean hasTitle, boolean hasButtons) {
            if (!hasButtons || !hasTitle) {
                int paddingLeft = this.getPaddingLeft();
                int paddingTop = hasTitle ? this.getPaddingTop() : this.mPaddingTopNoTitle;
                int paddingRight = this.getPaddingRight();
                int paddingBottom = hasButtons ? this.getPaddingBottom() : this.mPaddingBottomNoButtons;
                this.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            }
        }

        public RecycleListView(Context context, AttributeSet attrs) {
            super(context, attrs);
            this.mPaddingTopNoTitle = 0;
            this.mPaddingBottomNoButtons = 0;
        }
    }

    /**
     * Caches a row's label in the view's tag so reused rows skip findViewById.
     */
    private static class ItemViewHolder {
        public TextView label;
    }

    /**
     * Array adapter for centered items that can color each label: a per-item color array wins over
     * a single color, and with neither the label keeps its layout color. A per-item array needs at
     * least one entry per item.
     */
    private static class ColorArrayAdapter extends ArrayAdapter {
        Context context;
        private int resource;
        private int textViewResourceId;
        CharSequence[] items;
        ColorStateList[] itemColors;
        ColorStateList itemColor;

        public ColorArrayAdapter(Context context, int resource, int textViewResourceId, CharSequence[] dataList, ColorStateList[] colorList) {
            super(context, resource, textViewResourceId, dataList);
            this.context = context;
            this.resource = resource;
            this.textViewResourceId = textViewResourceId;
            this.items = dataList;
            this.itemColors = colorList;
        }

        public ColorArrayAdapter(Context context, int resource, int textViewResourceId, CharSequence[] dataList, ColorStateList color) {
            super(context, resource, textViewResourceId, dataList);
            this.context = context;
            this.resource = resource;
            this.textViewResourceId = textViewResourceId;
            this.items = dataList;
            this.itemColor = color;
        }

        public ColorArrayAdapter(Context context, int resource, int textViewResourceId, CharSequence[] dataList) {
            super(context, resource, textViewResourceId, dataList);
            this.context = context;
            this.resource = resource;
            this.textViewResourceId = textViewResourceId;
            this.items = dataList;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FlymeAlertController.ItemViewHolder itemHolder;
            // New rows are inflated without a parent and tagged with a holder; reused rows get
            // their holder from the tag, so every row must come from this adapter.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(this.resource, null);
                itemHolder = new FlymeAlertController.ItemViewHolder();
                itemHolder.label = convertView.findViewById(this.textViewResourceId);
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (FlymeAlertController.ItemViewHolder) convertView.getTag();
            }

            itemHolder.label.setText(this.items[position]);
            // The color is set on every bind so that a reused row never keeps another item's
            // color.
            if (this.itemColors != null) {
                itemHolder.label.setTextColor(this.itemColors[position]);
            } else if (this.itemColor != null) {
                itemHolder.label.setTextColor(this.itemColor);
            }

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Moves builder parameters into a controller; apply must run before installContent, since
     * setupView and setupButtons read what it stores.
     */
    public static class AlertParamsWrapper {
        private AlertController.AlertParams params;

        public AlertParamsWrapper(AlertController.AlertParams params) {
            this.params = params;
        }


        /**
         * Inflates the list, picks a row layout and adapter for multi choice, centered items, or
         * plain and single-choice items, and wires the click and selection listeners. The adapter
         * and checked item are only stored on the controller; setupView attaches them later. The
         * list layout's root must be a RecycleListView for the cast to succeed.
         */
        private void setupListView(final FlymeAlertController controller) {
            final FlymeAlertController.RecycleListView listView = (FlymeAlertController.RecycleListView) this.params.mInflater.inflate(controller.listLayoutRes, null);

            int layoutId;
            ListAdapter adapter;
            if (this.params.mIsMultiChoice) {
                layoutId = controller.multiChoiceLayoutRes;
                if (this.params.mCursor == null) {
                    // Multi-choice array: checked states from mCheckedItems are applied as rows
                    // are built, and only ever set items to checked.
                    adapter = new ArrayAdapter<CharSequence>(this.params.mContext,
                            controller.multiChoiceLayoutRes, android.R.id.text1, this.params.mItems) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            View view = super.getView(position, convertView, parent);
                            if (AlertParamsWrapper.this.params.mCheckedItems != null && AlertParamsWrapper.this.params.mCheckedItems[position]) {
                                listView.setItemChecked(position, true);
                            }

                            return view;
                        }
                    };
                } else {
                    // Cursor multi-choice: the label and checked columns are looked up once, when
                    // the adapter is created, and a missing column throws. A row is checked when
                    // its checked column holds 1.
                    adapter = new CursorAdapter(this.params.mContext, this.params.mCursor, false) {
                        private final int checkedColumn;
                        private final int labelColumn;

                        {
                            Cursor cursor = getCursor();
                            this.labelColumn = cursor.getColumnIndexOrThrow(AlertParamsWrapper.this.params.mLabelColumn);
                            this.checkedColumn = cursor.getColumnIndexOrThrow(AlertParamsWrapper.this.params.mIsCheckedColumn);
                        }

                        @Override
                        public void bindView(View view, Context context, Cursor cursor) {
                            CheckedTextView text = view.findViewById(android.R.id.text1);
                            text.setText(cursor.getString(this.labelColumn));
                            listView.setItemChecked(cursor.getPosition(), cursor.getInt(this.checkedColumn) == 1);
                        }

                        @Override
                        public View newView(Context context, Cursor cursor, ViewGroup parent) {
                            return AlertParamsWrapper.this.params.mInflater.inflate(controller.multiChoiceLayoutRes, parent, false);
                        }
                    };
                }
            } else if (this.params.mIsListItemCenter) {
                layoutId = controller.centerListItemLayoutRes;
                if (this.params.mCursor != null) {
                    adapter = new SimpleCursorAdapter(this.params.mContext, controller.centerListItemLayoutRes, this.params.mCursor, new String[]{this.params.mLabelColumn}, new int[]{android.R.id.text1});
                } else if (this.params.mAdapter != null) {
                    // A caller's adapter is used as is; layoutId 0 keeps the choice padding below
                    // from applying.
                    adapter = this.params.mAdapter;
                    layoutId = 0;
                } else {
                    if (this.params.mListItemColors != null) {
                        adapter = new FlymeAlertController.ColorArrayAdapter(this.params.mContext, controller.centerListItemLayoutRes, android.R.id.text1, this.params.mItems, this.params.mListItemColors);
                    } else if (this.params.mListItemColor != null) {
                        adapter = new FlymeAlertController.ColorArrayAdapter(this.params.mContext, controller.centerListItemLayoutRes, android.R.id.text1, this.params.mItems, this.params.mListItemColor);
                    } else {
                        adapter = new FlymeAlertController.ColorArrayAdapter(this.params.mContext, controller.centerListItemLayoutRes, android.R.id.text1, this.params.mItems);
                    }
                }
            } else {
                // Single-choice and plain items share this path and differ only in their row
                // layout.
                layoutId = this.params.mIsSingleChoice ? controller.singleChoiceLayoutRes : controller.listItemLayoutRes;
                if (this.params.mCursor != null) {
                    adapter = new SimpleCursorAdapter(this.params.mContext, layoutId, this.params.mCursor, new String[]{this.params.mLabelColumn}, new int[]{android.R.id.text1});
                } else if (this.params.mAdapter != null) {
                    adapter = this.params.mAdapter;
                    layoutId = 0;
                } else {
                    adapter = new FlymeAlertController.StableArrayAdapter(this.params.mContext, layoutId, android.R.id.text1, this.params.mItems);
                }
            }
            // Runs before setupView attaches the adapter, so the listener sees a list without one.
            if (this.params.mOnPrepareListViewListener != null) {
                this.params.mOnPrepareListViewListener.onPrepareListView(listView);
            }
            controller.listAdapter = adapter;
            controller.checkedItem = this.params.mCheckedItem;
            // A plain click listener calls back and then dismisses, except in single choice where
            // the dialog stays open. Otherwise a checkbox listener copies the new checked state
            // into mCheckedItems before calling back.
            if (this.params.mOnClickListener != null) {
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        AlertParamsWrapper.this.params.mOnClickListener.onClick(controller.dialog, position);
                        if (!AlertParamsWrapper.this.params.mIsSingleChoice) {
                            controller.dialog.dismiss();
                        }

                    }
                });
            } else if (this.params.mOnCheckboxClickListener != null) {
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        if (AlertParamsWrapper.this.params.mCheckedItems != null) {
                            AlertParamsWrapper.this.params.mCheckedItems[position] = listView.isItemChecked(position);
                        }

                        AlertParamsWrapper.this.params.mOnCheckboxClickListener.onClick(controller.dialog, position, listView.isItemChecked(position));
                    }
                });
            }
            if (this.params.mOnItemSelectedListener != null) {
                listView.setOnItemSelectedListener(this.params.mOnItemSelectedListener);
            }
            int horizontalPadding = this.params.mContext.getResources().getDimensionPixelOffset(R.dimen.mz_alert_dialog_listview_choice_padding);
            // Extra side padding and a transparent selector apply only with the library's own
            // single- and multi-choice row layouts.
            boolean hasChoiceLayout = layoutId > 0 && (layoutId == R.layout.mz_select_dialog_singlechoice || layoutId == R.layout.mz_select_dialog_multichoice);
            if (hasChoiceLayout) {
                listView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
                listView.setSelector(android.R.color.transparent);
            }
            // The choice mode makes setItemChecked and isItemChecked work; plain lists stay in
            // no-choice mode.
            if (this.params.mIsSingleChoice) {
                listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
            } else if (this.params.mIsMultiChoice) {
                listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
            }
            // Set last, so controller.listView stays unset if the cast or a cursor column lookup
            // above throws.
            controller.listView = listView;
        }

        /**
         * Copies the title or custom title, icon, message, buttons, list, custom view and window
         * settings into the controller.
         */
        public void apply(FlymeAlertController controller) {
            if (this.params.mCustomTitleView != null) {
                controller.setCustomTitle(this.params.mCustomTitleView);
            } else {
                if (this.params.mTitle != null) {
                    controller.setTitle(this.params.mTitle);
                }

                // Icons are applied drawable, then id, then theme attribute, and each setIcon
                // replaces the previous one, so the last one present wins; e.g. with both mIcon
                // and mIconId the id is shown.
                if (this.params.mIcon != null) {
                    controller.setIcon(this.params.mIcon);
                }

                if (this.params.mIconId != 0) {
                    controller.setIcon(this.params.mIconId);
                }

                if (this.params.mIconAttrId != 0) {
                    controller.setIcon(controller.resolveAttributeId(this.params.mIconAttrId));
                }

            }
            if (this.params.mMessage != null) {
                controller.setMessage(this.params.mMessage);
            }
            // A button is set when it has text or an icon; setButton wraps its listener in a
            // Message.
            if (this.params.mPositiveButtonText != null || this.params.mPositiveButtonIcon != null) {
                controller.setButton(DialogInterface.BUTTON_POSITIVE, this.params.mPositiveButtonText, this.params.mPositiveButtonListener, null, this.params.mPositiveButtonIcon);
            }

            if (this.params.mNegativeButtonText != null || this.params.mNegativeButtonIcon != null) {
                controller.setButton(DialogInterface.BUTTON_NEGATIVE, this.params.mNegativeButtonText, this.params.mNegativeButtonListener, null, this.params.mNegativeButtonIcon);
            }

            if (this.params.mNeutralButtonText != null || this.params.mNeutralButtonIcon != null) {
                controller.setButton(DialogInterface.BUTTON_NEUTRAL, this.params.mNeutralButtonText, this.params.mNeutralButtonListener, null, this.params.mNeutralButtonIcon);
            }

            if (this.params.mItems != null || this.params.mCursor != null || this.params.mAdapter != null) {
                this.setupListView(controller);
                // A list dialog with no buttons at all gets a negative cancel button whose
                // listener only dismisses; the icon passed here is always null in this branch.
                if (this.params.mNegativeButtonText == null && this.params.mNegativeButtonIcon == null && this.params.mPositiveButtonText == null && this.params.mPositiveButtonIcon == null && this.params.mNeutralButtonText == null && this.params.mNeutralButtonIcon == null) {
                    controller.setButton(DialogInterface.BUTTON_NEGATIVE, this.params.mContext.getText(R.string.mc_cancel), new AlertParamsWrapper.DismissClickListener(), null, this.params.mNegativeButtonIcon);
                }
            }

            if (this.params.mView != null) {
                // Explicit spacing makes the custom frame use these paddings instead of its own
                // and skips the edit-text margin step in applyDialogLayout.
                if (this.params.mViewSpacingSpecified) {
                    controller.setView(this.params.mView, this.params.mViewSpacingLeft, this.params.mViewSpacingTop, this.params.mViewSpacingRight, this.params.mViewSpacingBottom);
                } else {
                    controller.setView(this.params.mView);
                }
            } else if (this.params.mViewLayoutResId != 0) {
                controller.setView(this.params.mViewLayoutResId);
            }
            // Applied even when unset: gravity 0 becomes BOTTOM, and height 0 becomes the computed
            // default in applyDialogLayout.
            controller.setWindowGravity(this.params.mGravity);
            controller.setMaxHeight(this.params.mMaxHeight);
            // mHighLightButton is a DialogInterface button id for the default button, and
            // mHighLightColor is its color style.
            controller.setButtonStyle(this.params.mHighLightButton, this.params.mHighLightColor);
        }

        /**
         * Dismisses the dialog and swallows any exception from dismiss; a null dialog, which
         * DialogHandler may pass, is ignored.
         */
        private static class DismissClickListener implements DialogInterface.OnClickListener {
            DismissClickListener() {
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    try {
                        dialog.dismiss();
                    } catch (Exception ignored) {
                    }
                }

            }
        }
    }
}
