/*
 * Static helpers that animate a banner's gradient background. Horizontal paging fades the
 * background drawable by the page offset. Vertical scrolling fades the content layout, and
 * optionally a cover, by how far the banner has moved from baseY. The tint helpers recolour the
 * background through an SRC_IN filter. dealBannerScrollY does nothing until setGradientBgPosition
 * has run and the banner has laid out, because baseY is recorded on that layout; baseY and
 * gradientMaxY are static, so all banners share them and the latest call wins.
 */
package flyme.support.v4.view;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;

import flyme.support.v4.viewpager.R;

public class BannerGradientBgUtil {

    public static final int DEFAULT_BG_COLOR = 0x1A000000;

    public static final int LEFT = 0;

    public static final int RIGHT = 1;

    private static float scrollXThreshold = 0.5F;

    private static int gradientMaxY = 150;

    /**
     * -1 means not yet measured.
     */
    private static int baseY = -1;

    /**
     * 根据banner的停靠为进行alpha值的变更, 随着banner左右滑动进行alpha变化，停靠位置为0
     */
    public static void dealBannerScrollX(View view, float positionOffset, int direction) {
        if (view == null) return;
        float p = positionOffset;
        // For RIGHT the offset is mirrored. Example: LEFT at 0.2 gives p 0.2 and alpha 255 * 0.3 /
        // 0.5 = 153; RIGHT at 0.9 gives p 0.1 and alpha 204; any p of 0.5 or more gives 0.
        if (direction == RIGHT) {
            p = 1 - p;
        }
        p = p > scrollXThreshold ? scrollXThreshold : p;
        Drawable drawable = view.getBackground();
        // 0-0.5
        drawable.setAlpha((int) ((255 * (scrollXThreshold - p)) / scrollXThreshold));
    }

    /**
     * 根据banner的停靠为进行alpha值的变更, 随着y方向的滚动进行alpha变化
     */
    public static void dealBannerScrollY(View banner, View contentLayout) {
        dealBannerScrollY(banner, contentLayout, null);
    }

    /**
     * 根据y轴的移动处理背景的alpha值动画
     *
     * @param cover         cover的遮盖物体(会进行alpha值交换), 可以为空
     */
    public static void dealBannerScrollY(View banner, View contentLayout, Drawable cover) {
        if (banner == null || contentLayout == null || baseY == -1) return;
        int[] location = new int[2];
        banner.getLocationOnScreen(location);
        int y = location[1];
        int dey = Math.abs(y - baseY);
        if (dey > gradientMaxY) dey = gradientMaxY;
        // The remaining distance is divided by 100 and then clamped to 0..1: with gradientMaxY
        // 150, a move of 30 gives 1.2, clamped to 1, a move of 100 gives 0.5, and a move of 150 or
        // more gives 0.
        float alpha = (gradientMaxY - dey) / 100.0f;
        if (alpha > 1) alpha = 1;
        if (alpha < 0) alpha = 0;
        contentLayout.setAlpha(alpha);
        // The cover gets the inverse alpha on the 0-255 scale, but whenever the banner is at or
        // below baseY it is reset to 0 just after.
        if (cover != null) cover.setAlpha((int) ((1 - alpha) * 255));
        if (y >= baseY) {
            // banner的顶部位置低于baseY时，进行cover的alpha值置0
            if (cover != null) cover.setAlpha(0);
        }
    }

    /**
     * 设置banner的渐变背景颜色
     *
     * @param banner View
     * @param color  int
     */
    public static void setBannerGradientBgColor(View banner, int color) {
        // SRC_IN keeps the drawable's own alpha and replaces its colour with the given one.
        if (banner == null) return;
        // 获取背景
        Drawable drawable = banner.getBackground();
        // 设置叠加色
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /**
     * 进行banner背景的颜色变化
     */
    public static void setBannerGradientBgColor(View banner, int startColor, int endColor, float fraction) {
        if (banner == null) return;
        int startRed = Color.red(startColor);
        int startGreen = Color.green(startColor);
        int startBlue = Color.blue(startColor);
        int endRed = Color.red(endColor);
        int endGreen = Color.green(endColor);
        int endBlue = Color.blue(endColor);
        // Each channel moves linearly and is truncated: red going from 0 to 200 at fraction 0.25
        // gives 50. The result is opaque, since Color.rgb sets full alpha.
        int red = (int) (startRed + (endRed - startRed) * fraction);
        int green = (int) (startGreen + (endGreen - startGreen) * fraction);
        int blue = (int) (startBlue + (endBlue - startBlue) * fraction);
        setBannerGradientBgColor(banner, Color.rgb(red, green, blue));
    }

    /**
     * 调整Banner的渐变背景的位置
     */
    public static void setGradientBgPosition(View banner, View contentLayout, View gradientBgView) {
        setGradientBgPosition(banner, contentLayout, gradientBgView, -1);
    }

    /**
     * 调整Banner的渐变背景的位置
     *
     * @param banner         确定基础高度的banner
     * @param contentLayout  Banner 内容布局
     * @param gradientBgView 背景占位View 可以在此控制渐变色背景高度
     * @param baseY          基础高度(banner未滚动时banner距离屏幕顶部的距离), -1时自动获取
     */
    public static void setGradientBgPosition(View banner, View contentLayout, View gradientBgView, int baseY) {
        if (banner == null || contentLayout == null || gradientBgView == null) return;
        gradientMaxY = banner.getResources().getDimensionPixelOffset(R.dimen.mz_banner_view_gradient_bg_scrolly_max);
        // 添加layout监听,保证View已布局完
        banner.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            // The listener removes itself, so the measurement runs only once, at the banner's next
            // layout.
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // 移除监听
                banner.removeOnLayoutChangeListener(this);
                int[] location = new int[2];
                // 获取banner距离屏幕顶部的高度
                if (baseY == -1) {
                    // The check tests the parameter, which shadows the static field; when the
                    // parameter is -1, the banner's current screen top is stored instead.
                    banner.getLocationOnScreen(location);
                    BannerGradientBgUtil.baseY = location[1];
                } else {
                    BannerGradientBgUtil.baseY = baseY;
                }
                int pY = BannerGradientBgUtil.baseY + banner.getPaddingTop();
                // 获取渐变背景在屏幕上的顶部位置
                int[] gradientLocation = new int[2];
                gradientBgView.getLocationOnScreen(gradientLocation);
                int gradientTop = gradientLocation[1];
                // Example: baseY 200, top and bottom padding 20, height 400, gradient height 300
                // and gradient top 180 give pY 220, centerHeight 360 and a top padding of 220 + 30
                // - 180 = 70.
                int centerHeight = banner.getHeight() - banner.getPaddingTop() - banner.getPaddingBottom();
                int gradientHeight = gradientBgView.getHeight();
                // A gradient view with zero height falls back to the height dimension resource.
                if (gradientHeight <= 0) {
                    gradientHeight = banner.getResources().getDimensionPixelOffset(R.dimen.mz_banner_view_gradient_bg_height);
                }
                // 计算内容布局的顶部内边距
                int gravityY = pY + (centerHeight - gradientHeight) / 2 - gradientTop;
                // 设置padding
                contentLayout.setPadding(0, gravityY, 0, 0);
            }
        });
    }
}
