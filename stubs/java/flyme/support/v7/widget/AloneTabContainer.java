// Stand-in for the Flyme support library's AloneTabContainer: a row of text tabs with one selected, telling each
// tab's AloneTabListener, and an indicator line that follows setTabScrolled.
package flyme.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import flyme.support.v7.app.ActionBar;

public class AloneTabContainer extends LinearLayout {
    private static final int COLOR_SELECTED = 0xFF1F7FFB;
    private static final int COLOR_NORMAL = 0x99000000;
    private final List<TabImpl> tabs = new ArrayList<>();
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight;
    private TabImpl selectedTab;
    private float indicatorPosition;

    public AloneTabContainer(Context context) {
        this(context, null);
    }

    public AloneTabContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        indicatorPaint.setColor(COLOR_SELECTED);
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
    }

    public ActionBar.Tab newTab() {
        return new TabImpl();
    }

    /**
     * Appends the tab; the first tab added becomes the selected one (without telling its listener).
     */
    public void addTab(ActionBar.Tab tab) {
        TabImpl impl = (TabImpl) tab;
        impl.position = tabs.size();
        tabs.add(impl);
        addView(impl.view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        if (selectedTab == null) {
            selectedTab = impl;
            indicatorPosition = impl.position;
        }
        impl.updateColor();
    }

    public ActionBar.Tab getTabAt(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public void selectTab(ActionBar.Tab tab) {
        TabImpl impl = (TabImpl) tab;
        if (impl == null) {
            return;
        }
        if (impl == selectedTab) {
            if (impl.listener != null) {
                impl.listener.onTabReselected(impl);
            }
            return;
        }
        TabImpl old = selectedTab;
        selectedTab = impl;
        if (old != null) {
            old.updateColor();
            if (old.listener != null) {
                old.listener.onTabUnselected(old);
            }
        }
        impl.updateColor();
        indicatorPosition = impl.position;
        invalidate();
        if (impl.listener != null) {
            impl.listener.onTabSelected(impl);
        }
    }

    /**
     * Places the indicator between tab position and the next one, offset being the fraction scrolled.
     */
    public void setTabScrolled(int position, float offset, int offsetPx) {
        indicatorPosition = position + offset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tabs.isEmpty()) {
            return;
        }
        float tabWidth = (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / tabs.size();
        float left = getPaddingLeft() + indicatorPosition * tabWidth + tabWidth / 4;
        canvas.drawRect(left, getHeight() - indicatorHeight, left + tabWidth / 2, getHeight(), indicatorPaint);
    }

    private class TabImpl extends ActionBar.Tab {
        final TextView view;
        int position = -1;
        ActionBar.AloneTabListener listener;

        TabImpl() {
            view = new TextView(getContext());
            view.setGravity(Gravity.CENTER);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            view.setSingleLine(true);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(TabImpl.this);
                }
            });
        }

        void updateColor() {
            view.setTextColor(this == selectedTab ? COLOR_SELECTED : COLOR_NORMAL);
            view.setSelected(this == selectedTab);
        }

        @Override
        public int getPosition() {
            return position;
        }

        @Override
        public ActionBar.Tab setText(CharSequence text) {
            view.setText(text);
            return this;
        }

        @Override
        public ActionBar.Tab setAloneTabListener(ActionBar.AloneTabListener listener) {
            this.listener = listener;
            return this;
        }
    }
}
