// Stand-in for the Flyme support library's BannerViewPager: a looping pager of banner pages made by a
// BannerViewPagerAdapter, turning to the next page by itself while not paused, with an optional layered page
// transition.
package flyme.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public class BannerViewPager extends ViewPager {
    private static final long FLING_INTERVAL = 3000;
    private static final int FLING_DURATION = 500;
    /**
     * Rounds of the data that the looping adapter spans; the pager starts in the middle one.
     */
    private static final int LOOPS = 1000;
    private BannerViewPagerAdapter bannerAdapter;
    private boolean autoFling;
    private boolean paused;

    private final Runnable flingRunnable = new Runnable() {
        @Override
        public void run() {
            if (canFling()) {
                setCurrentItem(getCurrentItem() + 1, FLING_DURATION);
                postDelayed(this, FLING_INTERVAL);
            }
        }
    };

    private final PageTransformer layerTransformer = new PageTransformer() {
        @Override
        public void transformPage(View page, float position) {
            float scale = 1 - Math.min(1, Math.abs(position)) * 0.1f;
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    };

    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoFling(boolean autoFling) {
        this.autoFling = autoFling;
        restartFling();
    }

    public void setEnableLayerAni(boolean enable) {
        setPageTransformer(false, enable ? layerTransformer : null);
    }

    public void setBannerAdapter(final BannerViewPagerAdapter adapter) {
        bannerAdapter = adapter;
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                int count = adapter.getCount();
                return count > 1 ? count * LOOPS : count;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = adapter.createView(position % adapter.getCount());
                if (view != null) {
                    container.addView(view);
                }
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                if (object != null) {
                    container.removeView((View) object);
                }
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        int count = adapter.getCount();
        if (count > 1) {
            setCurrentItem(count * (LOOPS / 2), false);
        }
        restartFling();
    }

    /**
     * Stops the automatic page turning until resume().
     */
    public void pause() {
        paused = true;
        removeCallbacks(flingRunnable);
    }

    public void resume() {
        paused = false;
        restartFling();
    }

    private boolean canFling() {
        return autoFling && !paused && bannerAdapter != null && bannerAdapter.getCount() > 1;
    }

    private void restartFling() {
        removeCallbacks(flingRunnable);
        if (canFling()) {
            postDelayed(flingRunnable, FLING_INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartFling();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(flingRunnable);
        super.onDetachedFromWindow();
    }

    public abstract static class BannerViewPagerAdapter {

        public abstract View createView(int position);

        public abstract int getCount();
    }
}
