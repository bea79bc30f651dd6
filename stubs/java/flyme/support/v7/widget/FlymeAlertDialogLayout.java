// Stand-in for the Flyme support library's FlymeAlertDialogLayout: the alert dialog's vertical root
// (id parentPanel) whose height is capped by setMaxHeight.
package flyme.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.LinearLayoutCompat;

public class FlymeAlertDialogLayout extends LinearLayoutCompat {
    private int maxHeight;

    public FlymeAlertDialogLayout(Context context) {
        super(context);
    }

    public FlymeAlertDialogLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 0 or less means no cap.
     */
    public void setMaxHeight(int maxHeight) {
        if (this.maxHeight != maxHeight) {
            this.maxHeight = maxHeight;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight > 0) {
            int size = MeasureSpec.getSize(heightMeasureSpec);
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || size > maxHeight) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
