/*
 * Rebuilds a BottomNavigationView's menu from server tab data, then restyles the item views the
 * bar creates for that menu. replaceItem clears the menu and adds items in its first loop. The
 * shownTabs list it fills there is what lines item views up with tab data in its second loop.
 * showItemGifImage works on those same child views afterwards, turning the third item into a
 * clickable animated image. Both methods depend on the bar's internal child layout and resource
 * ids, and they log rather than throw when that layout differs.
 */
package com.quadato.rv.dsgame.utils;

import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.meizu.flyme.quickcardsdk.utils.PixelUtil;
import com.quadato.rv.dsgame.MyApplication;
import com.quadato.rv.dsgame.R;
import com.quadato.rv.dsgame.bean.TabData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BottomNavigationViewHelper {

    public static final String FEATURED = "精选";
    public static final String RANK = "排行";
    public static final String FIND = "发现";
    public static final String MINE = "我的";

    /**
     * Staff ids the server sends for the four fixed tabs. In replaceItem they choose the menu id,
     * title and icon; they are not menu positions.
     */
    public static final int FEATURED_INDEX = 1;
    public static final int RANK_INDEX = 2;
    public static final int FIND_INDEX = 3;
    public static final int MINE_INDEX = 4;


    /**
     * Returns the index in tabDataList of the kept non-fixed tab, or -1 when there is none; a null
     * or empty list also returns -1 and leaves the menu untouched. Every tab before the first
     * non-fixed one is a fixed tab and is added, so that index is also the tab's menu position.
     * Example: staff ids [1, 7, 2, 9, 3] keep 7 at index 1, skip 9, show [1, 7, 2, 3] and return
     * 1.
     */
    public static int replaceItem(BottomNavigationView navigationView, List<TabData> tabDataList) {
        int mTabRecommendIndex = -1;
        if (tabDataList == null || tabDataList.size() == 0) {
            return mTabRecommendIndex;
        }
        navigationView.getMenu().clear();
        // Must stay sorted ascending for Arrays.binarySearch. A staff id not in the array gives a
        // negative result, which marks a non-fixed tab.
        int[] defaultStaff = {FEATURED_INDEX, RANK_INDEX, FIND_INDEX, MINE_INDEX};
        // Capacity 5 fits four fixed tabs plus one non-fixed tab, but it is only a starting size.
        // A repeated fixed staff id still adds another item.
        List<TabData> shownTabs = new ArrayList<>(5);
        boolean isNotSetRecommend = true;
        for (int i = 0; i < tabDataList.size(); i++) {
            boolean isDefaultStaff = Arrays.binarySearch(defaultStaff, tabDataList.get(i).getStaffId()) >= 0;
            if (!isDefaultStaff) {
                // only the first non-default tab is kept
                if (!isNotSetRecommend) {
                    continue;
                }
                mTabRecommendIndex = i;
                isNotSetRecommend = false;
            }
            // Added before its menu item, so shownTabs.size() - 1 already equals the position the
            // new item takes.
            shownTabs.add(tabDataList.get(i));
            int staff = tabDataList.get(i).getStaffId();
            // Each menu item's order is its list index i, so the item just added is the last one.
            // getItem then fetches it by its menu position to set its selector icon.
            switch (staff) {
                case FEATURED_INDEX:
                    navigationView.getMenu().add(0, R.id.navigation_home, i, FEATURED).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    navigationView.getMenu().getItem(shownTabs.size() - 1).setIcon(R.drawable.bottom_home_selector);
                    break;
                case RANK_INDEX:
                    navigationView.getMenu().add(0, R.id.navigation_rank, i, RANK).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    navigationView.getMenu().getItem(shownTabs.size() - 1).setIcon(R.drawable.bottom_rank_selector);
                    break;
                case FIND_INDEX:
                    navigationView.getMenu().add(0, R.id.navigation_find, i, FIND).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    navigationView.getMenu().getItem(shownTabs.size() - 1).setIcon(R.drawable.bottom_find_selector);
                    break;
                case MINE_INDEX:
                    navigationView.getMenu().add(0, R.id.navigation_mine, i, MINE).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    navigationView.getMenu().getItem(shownTabs.size() - 1).setIcon(R.drawable.bottom_mine_selector);
                    break;
                // A non-fixed tab gets its name as title (empty when it has an icon) and no icon.
                // The bar re-reads its labels from the titles; the rest of its look comes from
                // the label and icon2 handling below.
                default:
                    navigationView.getMenu().add(0, R.id.navigation_middle, i, TextUtils.isEmpty(tabDataList.get(i).getTabIcon()) ? tabDataList.get(i).getTabName() : "").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    break;
            }
        }

        // 不对外暴露
        BottomNavigationMenuView bottomNavigationMenuView = (BottomNavigationMenuView) navigationView.getChildAt(0);
        // The menu view is the navigation view's first child, and each item view is matched by
        // index against shownTabs, the tabs the menu holds. Any failure in this loop is only
        // logged, so tabs are styled up to the failing item.
        try {
            for (int i = 0; i < bottomNavigationMenuView.getChildCount(); i++) {
                BottomNavigationItemView viewItem = (BottomNavigationItemView) bottomNavigationMenuView.getChildAt(i);
                ImageView icon = viewItem.findViewById(R.id.icon);
                ImageView icon2 = viewItem.findViewById(R.id.icon2);
                // A non-empty tab icon URL switches the item to the image-only mode. Otherwise the
                // icon set from the menu stays.
                boolean isIcon2 = !TextUtils.isEmpty(shownTabs.get(i).getTabIcon());
                // A name shows on both labels only when the tab has no image. A tab with an image,
                // or without a name, hides both labels.
                TextView smallLabelView = viewItem.findViewById(R.id.smallLabel);
                TextView largeLabelView = viewItem.findViewById(R.id.largeLabel);
                // 文字文本控制
                if (!isIcon2 && !TextUtils.isEmpty(shownTabs.get(i).getTabName())) {
                    smallLabelView.setText(shownTabs.get(i).getTabName());
                    largeLabelView.setText(shownTabs.get(i).getTabName());
                } else {
                    smallLabelView.setVisibility(View.GONE);
                    largeLabelView.setVisibility(View.GONE);
                }
                // 图标控制
                if (isIcon2) {
                    smallLabelView.setVisibility(View.GONE);
                    largeLabelView.setVisibility(View.GONE);
                    icon.setVisibility(View.GONE);
                    icon2.setVisibility(View.VISIBLE);
                    // icon2 is sized to 55 dp square, converted to pixels through the application
                    // context, and Glide then loads the tab's icon URL into it.
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) icon2.getLayoutParams();
                    layoutParams.width = PixelUtil.dp2px(MyApplication.getInstance(), 55);
                    layoutParams.height = PixelUtil.dp2px(MyApplication.getInstance(), 55);
                    Glide.with(navigationView.getContext()).load(shownTabs.get(i).getTabIcon()).into(icon2);
                }
            }
        } catch (Exception e) {
            Log.e("BottomNavigationViewHel", "error=" + e.getMessage());
        }
        return mTabRecommendIndex;
    }

    /**
     * Always targets child index 2, the third tab, whichever tab it holds. If the bar has fewer
     * than three items, getChildAt returns null and the resulting exception is only logged.
     */
    public static void showItemGifImage(@NonNull BottomNavigationView navigationView, String gifUrl, @NonNull View.OnClickListener clickListener) {
        try {
            // 不对外暴露
            BottomNavigationMenuView bottomNavigationMenuView = (BottomNavigationMenuView) navigationView.getChildAt(0);
            BottomNavigationItemView viewItem = (BottomNavigationItemView) bottomNavigationMenuView.getChildAt(2);
            ImageView icon = viewItem.findViewById(R.id.icon);
            // Hides the stock icon and both labels so only icon2 shows. The instanceof checks also
            // skip a label when findViewById returns null.
            icon.setVisibility(View.GONE);
            View view = viewItem.findViewById(R.id.smallLabel);
            if (view instanceof TextView) {
                view.setVisibility(View.GONE);
            }
            view = viewItem.findViewById(R.id.largeLabel);
            if (view instanceof TextView) {
                view.setVisibility(View.GONE);
            }

            ImageView icon2 = viewItem.findViewById(R.id.icon2);
            icon2.setVisibility(View.VISIBLE);
            // The click listener is set on icon2 itself, so the caller handles taps on the image.
            icon2.setOnClickListener(clickListener);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) icon2.getLayoutParams();
            // 60 dp square, larger than the 55 dp used by replaceItem. setLayoutParams applies the
            // new size, and asGif makes Glide decode the URL as an animated GIF.
            layoutParams.width = PixelUtil.dp2px(MyApplication.getInstance(), 60);
            layoutParams.height = PixelUtil.dp2px(MyApplication.getInstance(), 60);
            icon2.setLayoutParams(layoutParams);
            Glide.with(navigationView.getContext()).asGif().load(gifUrl).into(icon2);
        } catch (Exception e) {
            Log.e("BottomNavigationViewHel", "showItemGifImage=" + e.getMessage());
        }
    }
}
