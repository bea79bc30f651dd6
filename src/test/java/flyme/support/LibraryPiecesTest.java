/*
 * Exercises support library code directly, as an outside caller would: PaletteUtil and HSLFilter
 * colour picks, BannerGradientBgUtil alpha and tint, and DownLoadRecyclerView's load-more trigger.
 * It also covers an AlertDialog button with only an icon and RecyclerViewItemAnimator ending an
 * add early. Each test hosts real views in a bare Robolectric Activity and idles the main looper
 * so layout and posted work run before asserting.
 */
package flyme.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.palette.graphics.Target;

import com.meizu.flyme.palette.HSLFilter;
import com.meizu.flyme.palette.PaletteUtil;
import com.meizu.ptrpullrefreshlayout.DownLoadRecyclerView;
import com.meizu.ptrpullrefreshlayout.adapter.BaseLoadAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.Arrays;

import flyme.support.v4.view.BannerGradientBgUtil;
import flyme.support.v7.app.AlertDialog;
import flyme.support.v7.appcompat.R;
import flyme.support.v7.widget.RecyclerView;
import flyme.support.v7.widget.RecyclerViewItemAnimator;

/** Library pieces the app never calls, used as a caller would. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {

    /**
     * A 10 by 10 bitmap of one colour, enough for Palette to find a single swatch.
     */
    private static Bitmap solid(int color) {
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void paletteFindsTargetColourElseDominantElseDefault() {
        int red = Color.rgb(200, 0, 0), greyBlue = Color.rgb(96, 104, 128); // multiples of 8 survive quantizing
        // A solid vibrant red comes back unchanged, so the BLUE default goes unused.
        assertEquals(red, PaletteUtil.getColorForTarget(Target.VIBRANT, solid(red), Color.BLUE));
        // No vibrant swatch: the dominant allowed colour stands in, though white covers most of the picture.
        int[] pixels = new int[100];
        Arrays.fill(pixels, Color.WHITE);
        // 40 of the 100 pixels are grey-blue and 60 white; with white filtered out, grey-blue is
        // the dominant colour left.
        Arrays.fill(pixels, 0, 40, greyBlue);
        Bitmap mixed = Bitmap.createBitmap(pixels, 10, 10, Bitmap.Config.ARGB_8888);
        assertEquals(greyBlue, PaletteUtil.getColorForTarget(Target.VIBRANT, mixed, Color.BLUE));
        // Near-white, near-black and dull skin hues are all filtered out: the caller's default.
        for (int c : new int[]{Color.rgb(248, 248, 248), Color.rgb(8, 8, 8), Color.rgb(152, 128, 104)}) {
            assertEquals(Color.BLUE, PaletteUtil.getColorForTarget(Target.MUTED, solid(c), Color.BLUE));
        }
        // Palette's default filter overlaps these rules, so check the filter too.
        HSLFilter filter = HSLFilter.INSTANCE;
        // With hue 200 and saturation 0.5, lightness 0.05 counts as too dark.
        assertFalse(filter.isAllowed(0, new float[]{200, 0.5f, 0.05f}));
        // Hue 37 lies in the dull band, where saturation 0.3 is rejected and 0.31 allowed. Hue 38
        // is allowed even at 0.1, so the band ends at 37.
        assertFalse(filter.isAllowed(0, new float[]{37, 0.3f, 0.5f}));
        assertTrue(filter.isAllowed(0, new float[]{37, 0.31f, 0.5f}));
        assertTrue(filter.isAllowed(0, new float[]{38, 0.1f, 0.5f}));
    }

    @Test
    public void bannerAlphaFollowsScrollAndTintBlendsColours() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View banner = new View(activity);
        GradientDrawable bg = new GradientDrawable();
        banner.setBackground(bg);
        // LEFT at 0.2 and RIGHT at 0.8 are the same distance from their edges, and both expect
        // alpha 153, 60% of 255. LEFT at 0.7 expects 0.
        BannerGradientBgUtil.dealBannerScrollX(banner, 0.2f, BannerGradientBgUtil.LEFT);
        assertEquals(153, bg.getAlpha());
        BannerGradientBgUtil.dealBannerScrollX(banner, 0.8f, BannerGradientBgUtil.RIGHT);
        assertEquals(153, bg.getAlpha());
        BannerGradientBgUtil.dealBannerScrollX(banner, 0.7f, BannerGradientBgUtil.LEFT);
        assertEquals(0, bg.getAlpha());
        // The expected filter is the second colour with each channel times 0.25 (200, 100, 40
        // become 50, 25, 10), drawn with SRC_IN.
        BannerGradientBgUtil.setBannerGradientBgColor(banner, 0x80000000, Color.rgb(200, 100, 40), 0.25f);
        assertEquals(new PorterDuffColorFilter(Color.rgb(50, 25, 10), PorterDuff.Mode.SRC_IN), bg.getColorFilter());

        // Vertical scroll fades the content out over 150dp above the banner's resting top, and the cover in.
        View content = new View(activity);
        GradientDrawable cover = new GradientDrawable();
        BannerGradientBgUtil.setGradientBgPosition(banner, content, new View(activity));
        // setContentView and the idle lay the banner out, so its resting position exists before
        // any translation.
        activity.setContentView(banner, new ViewGroup.LayoutParams(100, 100));
        shadowOf(Looper.getMainLooper()).idle();
        // Moving 100 px up is expected to half-fade the content and give the cover alpha 127,
        // about half of 255.
        banner.setTranslationY(-100);
        BannerGradientBgUtil.dealBannerScrollY(banner, content, cover);
        assertEquals(0.5f, content.getAlpha(), 0.001f);
        assertEquals(127, cover.getAlpha());
        // Moved below its resting top, nothing fades: the content is fully opaque and the cover
        // alpha is 0.
        banner.setTranslationY(20);
        BannerGradientBgUtil.dealBannerScrollY(banner, content, cover);
        assertEquals(1f, content.getAlpha(), 0.001f);
        assertEquals(0, cover.getAlpha());
    }

    /** A user's drag up from the bottom edge, then the fling (if any) settles. */
    private static void dragUp(View list) {
        // Down at y 290, near the bottom of the 300 px list, then within 500 ms a move far above
        // the top and up, making a fast upward swipe. Idling 3 s of clock lets the fling finish.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 290, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 150, -2000, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 150, -2000, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void loadMoreFiresOnceAtTheEndUntilFinished() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DownLoadRecyclerView list = new DownLoadRecyclerView(activity);
        // One-element arrays let the anonymous adapter and listener read and change these counts.
        int[] rows = {2}, loads = {0};
        BaseLoadAdapter adapter = new BaseLoadAdapter(activity) {
            public int getDataCount() {
                return rows[0];
            }

            public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                // Each row is 100 px tall: 2 rows take 200 of the 300 px and fit, while 10 rows
                // take 1000 and must scroll.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
            }
        };
        list.setAdapter(adapter);
        list.setOnLoadMoreListener(new DownLoadRecyclerView.OnLoadMoreListener() {
            public void onPullDownRefreshPre() {
            }

            public void onPullUpLoadMorePre() {
                loads[0]++;
            }
        });
        activity.setContentView(list, new ViewGroup.LayoutParams(300, 300));
        shadowOf(Looper.getMainLooper()).idle();
        // The adapter's footer, whose visibility shows whether a load is under way.
        View footer = adapter.getFooterView();
        dragUp(list);
        assertEquals(0, loads[0]); // all rows fit
        assertEquals(View.GONE, footer.getVisibility());

        rows[0] = 10;
        adapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        dragUp(list);
        assertEquals(1, loads[0]);
        assertEquals(View.VISIBLE, footer.getVisibility());
        dragUp(list);
        assertEquals(1, loads[0]); // none while one is in flight

        rows[0] = 20;
        adapter.notifyDataSetChanged();
        // onLoadMoreFinish hides the footer at once, before any layout. Only after the 20 rows are
        // laid out does a drag to the new end fire the second load.
        list.onLoadMoreFinish();
        assertEquals(View.GONE, footer.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        dragUp(list);
        assertEquals(2, loads[0]);
    }

    @Test
    public void anIconOnlyButtonIsShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.Theme_Flyme_AppCompat_Light_Dialog_Alert)
                .setTitle("Title").create();
        // Reaches the dialog's private mAlert field and calls its setButton with null text,
        // listener and message and a red drawable, so the positive button has an icon and no
        // label.
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(dialog, "mAlert"), "setButton",
                ClassParameter.from(int.class, DialogInterface.BUTTON_POSITIVE), ClassParameter.from(CharSequence.class, null),
                ClassParameter.from(DialogInterface.OnClickListener.class, null), ClassParameter.from(Message.class, null),
                ClassParameter.from(Drawable.class, new ColorDrawable(Color.RED)));
        dialog.show();
        // The button must stay visible although its text is null.
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
    }

    @Test
    public void anAddEndedBeforeItRunsLeavesTheItemFullSize() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View row = new View(activity);
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(row) {
        };
        RecyclerViewItemAnimator animator = new RecyclerViewItemAnimator(new RecyclerView(activity));
        // animateAdd leaves the add pending; ending it before it runs must still leave alpha and
        // both scales at 1.
        animator.animateAdd(holder);
        animator.endAnimation(holder); // e.g. the holder is rebound before the pending add runs
        assertEquals(1f, row.getAlpha(), 0f);
        assertEquals(1f, row.getScaleX(), 0f);
        assertEquals(1f, row.getScaleY(), 0f);
    }
}
