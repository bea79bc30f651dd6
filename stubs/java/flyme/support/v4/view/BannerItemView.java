// Stand-in for the Flyme support library's BannerItemView: one banner page, a FrameLayout holding one content view.
package flyme.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class BannerItemView extends FrameLayout {
    private View contentView;

    public BannerItemView(Context context) {
        super(context);
    }

    public BannerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the page's content; replace removes the content set before.
     */
    public void addContentView(View view, boolean replace) {
        if (replace && contentView != null) {
            removeView(contentView);
        }
        contentView = view;
        addView(view);
    }

    public View getContentChildView() {
        return contentView;
    }
}
