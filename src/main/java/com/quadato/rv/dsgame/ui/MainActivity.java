/*
 * Runs the main screen: a ViewPager of tab pages driven by a bottom navigation bar, a search field
 * in the action bar, and an overlay frame for the mine page. On start it asks once for agreement,
 * which is stored in preferences, before it starts push and stats and asks the presenter for tabs.
 * showTabs or onLoadFailed then builds the page list through setupTabs. tabPageMap ties tab ids to
 * pager pages and is shared by two listeners: the navigation listener uses it to move the pager,
 * and the search bar uses it to report the current tab. The middle navigation item has no page and
 * instead opens the server tab at tabIndex.
 */
package com.quadato.rv.dsgame.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomnavigation.LabelVisibilityMode;
import com.meizu.common.widget.SearchEditText;
import com.meizu.flyme.quickcardsdk.models.QuickAppRequest;
import com.meizu.flyme.quickcardsdk.utils.quickapp.QuickAppHelper;
import com.quadato.rv.dsgame.R;
import com.quadato.rv.dsgame.base.BaseActivity;
import com.quadato.rv.dsgame.base.BaseFragment;
import com.quadato.rv.dsgame.bean.TabData;
import com.quadato.rv.dsgame.mvp.contract.main.MainContract;
import com.quadato.rv.dsgame.mvp.presenter.main.MainPresenter;
import com.quadato.rv.dsgame.push.UsPushManager;
import com.quadato.rv.dsgame.statistics.UsageStatsHelper;
import com.quadato.rv.dsgame.ui.fragment.FindFragment;
import com.quadato.rv.dsgame.ui.fragment.HomeFragment;
import com.quadato.rv.dsgame.ui.fragment.MineFragment;
import com.quadato.rv.dsgame.ui.fragment.RankFragment;
import com.quadato.rv.dsgame.utils.BottomNavigationViewHelper;
import com.quadato.rv.dsgame.utils.DialogUtils;
import com.quadato.rv.dsgame.utils.SettingSharePreferenceUtils;
import com.quadato.rv.dsgame.utils.StatusBarUtils;

import flyme.support.v7.app.ActionBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity<MainContract.IMainView, MainPresenter> implements MainContract.IMainView {

    BottomNavigationView bottomNavigation;
    ViewPager viewPager;
    MainPagerAdapter pagerAdapter;
    /**
     * Value returned by BottomNavigationViewHelper.replaceItem. onPageSelected uses it as the menu
     * position of the middle item when it maps pages to items, and the middle click uses it as the
     * index in tabDataList of the tab that item opens. While it stays -1, as before server tabs
     * arrive, pages map to items with no shift.
     */
    int tabIndex = -1;
    /**
     * Adjusted menu position that onPageSelected gives the mine styling; 4 by default, set to 3 by
     * the fallback tab set.
     */
    int mineIndex = 4;
    /**
     * Holds the pager index from onPageSelected, the page the search bar looks up in tabPageMap.
     */
    int currentPage = 0;

    /**
     * One shared listener is attached to all five bottom items.
     */
    LongClickConsumer longClickConsumer = new LongClickConsumer();

    /**
     * Maps tab id (1, 2 or 3, the same ids sent by reportBottomTabClick) to pager page. The fallback
     * tabs map 1, 2 and 3 to pages 0, 1 and 2.
     */
    private ArrayMap<Integer, Integer> tabPageMap = new ArrayMap<>();
    /**
     * Overlay above the pager that holds MineFragment; the navigation listener shows it only for
     * the mine item.
     */
    private FrameLayout frameLayout;
    /**
     * Created and added on the first mine click, then reused.
     */
    private MineFragment mineFragment;

    /**
     * Copy of the last non-null tab list from showTabs, read by the middle item at tabIndex.
     */
    private ArrayList<TabData> tabDataList = new ArrayList<>();

    private ActionBar actionBar;
    /**
     * The pager's pages in order; the adapter reads this list directly, so every change must be
     * followed by notifyDataSetChanged.
     */
    private List<BaseFragment> fragments = new ArrayList<>();

    private void initPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // Pages at or past the middle item's menu position sit one item later in the menu,
                // because the middle item has no page. With tabIndex 2, page 2 checks item 3 and
                // page 3 checks item 4, which equals the default mineIndex and gets the mine
                // styling.
                if (tabIndex != -1 && position >= tabIndex) {
                    position++;
                }
                bottomNavigation.getMenu().getItem(position).setChecked(true);

                if (mineIndex == position) {
                    actionBar.setDisplayHomeAsUpEnabled(false);
                    actionBar.setDisplayShowCustomEnabled(false);
                    actionBar.setDisplayShowTitleEnabled(false);
                    StatusBarUtils.setTransparent(MainActivity.this);
                    actionBar.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.mine_gradient_actionbar_bg, null));
                } else {
                    actionBar.setDisplayHomeAsUpEnabled(false);
                    actionBar.setDisplayShowCustomEnabled(true);
                    actionBar.setDisplayShowTitleEnabled(false);
                    StatusBarUtils.setColor(MainActivity.this, getResources().getColor(R.color.white));
                    actionBar.setBackgroundDrawable(null);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initPermissionAndTabs() {
        // Agreement flag, false until the user has accepted the dialog.
        boolean permission = SettingSharePreferenceUtils.readSthPreferenceBoolean(getApplicationContext(), "preferences_permission", false);
        if (!permission){
            DialogUtils.showAgreementDialog(MainActivity.this, new DialogUtils.OnPermissionClickListener() {
                @Override
                public void onPermissionClick(DialogInterface dialog, boolean isAgree) {
                    // Only acceptance stores the flag and starts push, stats and tab loading; on
                    // refusal nothing is written or loaded, so the pager keeps no pages.
                    if (isAgree){
                        SettingSharePreferenceUtils.writeSthPreference(getApplicationContext(), "preferences_permission", true);
                        initSdkAndTracking();
                        mPresenter.loadTabs();
                    }
                }
            });

        }else {
            initSdkAndTracking();
            mPresenter.loadTabs();
        }
    }

    private void setupTabs(List<TabData> tabs) {
        // Both collections are rebuilt from scratch, so a repeated call leaves no stale pages or
        // ids.
        fragments.clear();
        tabPageMap.clear();
        // A null or empty list falls through to the fixed three-page set below.
        if (tabs != null && tabs.size() != 0) {
            tabIndex = BottomNavigationViewHelper.replaceItem(bottomNavigation, tabs);

            for (int i = 0; i < tabs.size(); i++) {
                // A tab whose name matches none of the three cases gets no page; only these names
                // create fragments.
                switch (tabs.get(i).getTabName()) {
                    case "精选":
                        // Each page is the one about to be added, so tabs without a page (the
                        // middle item, a left-out operator tab, mine) shift the later ones down.
                        tabPageMap.put(BottomNavigationViewHelper.FEATURED_INDEX, fragments.size());
                        fragments.add(HomeFragment.newInstance());
                        break;
                    case "排行":
                        tabPageMap.put(BottomNavigationViewHelper.RANK_INDEX, fragments.size());
                        fragments.add(RankFragment.newInstance());
                        break;
                    case "发现":
                        tabPageMap.put(BottomNavigationViewHelper.FIND_INDEX, fragments.size());
                        fragments.add(FindFragment.newInstance());
                        break;
                }
            }

        } else {
            // In the fallback set mine is at position 3; tabIndex is left as it was.
            mineIndex = 3;
            tabPageMap.put(BottomNavigationViewHelper.FEATURED_INDEX, 0);
            tabPageMap.put(BottomNavigationViewHelper.RANK_INDEX, 1);
            tabPageMap.put(BottomNavigationViewHelper.FIND_INDEX, 2);
            fragments.add(HomeFragment.newInstance());
            fragments.add(RankFragment.newInstance());
            fragments.add(FindFragment.newInstance());
        }
        // Without this the pager would not re-read getCount after the fragments changed.
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    protected MainPresenter createPresenter() {
        return new MainPresenter();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_main;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Runs before the views below are looked up; if agreement is already stored, it starts tab
        // loading at once.
        initPermissionAndTabs();

        initSearchBar();
        viewPager = (ViewPager) findViewById(R.id.main_vp);
        frameLayout = (FrameLayout) findViewById(R.id.main_frame_layout);
        bottomNavigation = (BottomNavigationView) findViewById(R.id.main_bnv);
        bottomNavigation.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);

        // BEHAVIOR_SET_USER_VISIBLE_HINT makes the adapter report page visibility through
        // setUserVisibleHint.
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT);
        // Keeps up to three pages alive on each side, so with at most three pages none is
        // destroyed when the user switches.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);

        initBottomNavigation();
        initPageListener();
        // true means a launch that asks for the recent list replaces this activity.
        openRecentlyIfRequested(getIntent(), true);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the night bits of uiMode are checked, so an undefined night mode changes nothing.
        // Only the pager fragments are told, not the mine overlay.
        switch (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_YES:
                for (int i = 0; i < fragments.size(); i++) {
                    fragments.get(i).changeNightMode(true);
                }
                break;
            case Configuration.UI_MODE_NIGHT_NO:
                for (int i = 0; i < fragments.size(); i++) {
                    fragments.get(i).changeNightMode(false);
                }
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openRecentlyIfRequested(intent, false);
    }

    private void openRecentlyIfRequested(Intent intent, boolean stopPrevious) {
        if (intent == null) {
            return;
        }

        String type = intent.getStringExtra("type");
        if (!TextUtils.isEmpty(type) && type.equals("recently")) {
            Intent newIntent = new Intent(this, RecentlyActivity.class);
            // From init, RecentlyActivity starts with NO_HISTORY and this activity finishes, so
            // neither stays on the back stack after the user leaves the list. From onNewIntent the
            // main screen stays below a normal RecentlyActivity.
            if (stopPrevious) {
                newIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(newIntent);
                finish();
            } else {
                startActivity(newIntent);
            }

        }
    }

    private void trackLaunchSource() {
        // Reads getIntent(), so it reports how this instance was first started, not any later
        // intent.
        Intent intent = getIntent();
        Log.d("TEST##MainActivity", "intent=" + intent.toString());
        String source = intent.getStringExtra("property_source_chain");
        // When no source chain is passed, ACTION_MAIN counts as a launcher start and any other
        // action as other.
        if (TextUtils.isEmpty(source)) {
            if (Intent.ACTION_MAIN.equals(intent.getAction())) {
                source = "launcher_icon";
            } else {
                source = "other";
            }
        }

        UsageStatsHelper.getInstance().onEvent("action_gamecenter_start", "MainActivity", "property_source_chain", source);
    }

    @Override
    public void showTabs(List<TabData> tabs) {
        // A null list keeps the previous copy but still rebuilds the pages with the fallback set.
        if (tabs != null) {
            tabDataList.clear();
            tabDataList.addAll(tabs);
        }
        setupTabs(tabs);
    }

    @Override
    public void onLoading() {

    }

    @Override
    public void onLoadSuccess() {

    }

    @Override
    public void onLoadFailed() {
        // After a failed load the fixed three-page set is still shown.
        setupTabs(null);
    }

    /**
     * Returns true for every long click on the bottom items, which consumes it, so the views' own
     * long-click handling does not run.
     */
    final class LongClickConsumer implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            return true;
        }
    }

    private void initSearchBar() {
        actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);

        View layout = LayoutInflater.from(this).inflate(R.layout.mc_search_layout_container, null);
        layout.setPadding(layout.getPaddingLeft(), layout.getPaddingTop(), 0, layout.getPaddingBottom());
        SearchEditText searchEditText = (SearchEditText) layout.findViewById(R.id.mc_search_edit);
        actionBar.setCustomView(layout);

        // The field is not focusable, so a tap fires the click listener and opens SearchActivity
        // instead of editing in place.
        searchEditText.setFocusable(false);
        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 is sent when no entry maps to currentPage. Page values in tabPageMap are
                // distinct, so at most one key matches; with the fallback set, page 1 yields the
                // RANK_INDEX key.
                int fromTabId = 0;
                Iterator iterator = tabPageMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    if ((Integer) entry.getValue() == currentPage) {
                        fromTabId = (Integer) entry.getKey();
                    }
                }

                Intent intent = new Intent(MainActivity.this, SearchActivity.class);
                intent.putExtra("usage_in_from_page", fromTabId+"");
                startActivity(intent);
            }
        });
    }

    final class MainPagerAdapter extends FragmentStatePagerAdapter {

        public MainPagerAdapter(@NonNull FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // A position beyond the list yields a new HomeFragment instead of an index error.
            if (position >= fragments.size()) {
                return HomeFragment.newInstance();
            }
            return fragments.get(position);
        }
    }

    // 初始化推送和统计
    private void initSdkAndTracking() {
        // UsageStatsHelper.init comes before trackLaunchSource, which sends its event through
        // UsageStatsHelper.getInstance().
        UsPushManager.init();
        UsageStatsHelper.init();
        trackLaunchSource();
    }

    private void reportBottomTabClick(int tabId) {
        // tabid is sent as text: a helper constant for the fixed items, or the tab's getStaffId
        // for the middle item.
        UsageStatsHelper.getInstance().onEvent("bottombar_game_click", "MainActivity", "tabid", String.valueOf(tabId));
    }

    // 初始化底部导航
    private void initBottomNavigation() {
        ColorStateList csl = getResources().getColorStateList(R.color.bottom_text_selector);
        bottomNavigation.setItemTextColor(csl);
        // A null tint keeps the icons' own colors, while the labels take their color from the
        // selector.
        bottomNavigation.setItemIconTintList(null);
        // The first child holds the item views, which are found by their menu ids.
        View navigationView = bottomNavigation.getChildAt(0);
        navigationView.findViewById(R.id.navigation_home).setOnLongClickListener(longClickConsumer);
        navigationView.findViewById(R.id.navigation_rank).setOnLongClickListener(longClickConsumer);
        navigationView.findViewById(R.id.navigation_find).setOnLongClickListener(longClickConsumer);
        navigationView.findViewById(R.id.navigation_mine).setOnLongClickListener(longClickConsumer);
        navigationView.findViewById(R.id.navigation_middle).setOnLongClickListener(longClickConsumer);

        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Returning true marks the item as selected; the middle branch also returns true
                // early when tabIndex is past the stored tabs.
                switch (item.getItemId()) {
                    case R.id.navigation_middle:
                        if (tabIndex >= tabDataList.size()) {
                            return true;
                        }
                        // If the lookup or launch fails, for example with a tabIndex of -1, the
                        // error is logged instead of crashing.
                        try {
                            reportBottomTabClick(tabDataList.get(tabIndex).getStaffId());
                            handleTabClick(tabDataList.get(tabIndex));
                        } catch (Exception e) {
                            Log.e("TEST##MainActivity", "navigation_middle e:" + e.getMessage());
                        }
                        break;
                    case R.id.navigation_home:
                        // Hides the mine overlay and restores the search bar and white status bar
                        // that the mine branch replaced.
                        frameLayout.setVisibility(View.GONE);
                        actionBar.setDisplayHomeAsUpEnabled(false);
                        actionBar.setDisplayShowCustomEnabled(true);
                        actionBar.setDisplayShowTitleEnabled(false);
                        StatusBarUtils.setColor(MainActivity.this, getResources().getColor(R.color.white));
                        actionBar.setBackgroundDrawable(null);

                        if (mineFragment != null) {
                            mineFragment.showOrNotForMenu(false);
                        }

                        try {
                            // If the key has no page, get returns null and unboxing throws; the
                            // catch logs it and the pager stays where it was. false switches
                            // without animation.
                            viewPager.setCurrentItem(tabPageMap.get(BottomNavigationViewHelper.FEATURED_INDEX), false);
                        } catch (Exception e) {
                            Log.e("TEST##MainActivity", "e=" + e.getMessage());
                        }
                        reportBottomTabClick(BottomNavigationViewHelper.FEATURED_INDEX);
                        break;
                    case R.id.navigation_rank:
                        frameLayout.setVisibility(View.GONE);
                        actionBar.setDisplayHomeAsUpEnabled(false);
                        actionBar.setDisplayShowCustomEnabled(true);
                        actionBar.setDisplayShowTitleEnabled(false);
                        StatusBarUtils.setColor(MainActivity.this, getResources().getColor(R.color.white));
                        actionBar.setBackgroundDrawable(null);
                        if (mineFragment != null) {
                            mineFragment.showOrNotForMenu(false);
                        }
                        try {
                            viewPager.setCurrentItem(tabPageMap.get(BottomNavigationViewHelper.RANK_INDEX), false);
                        } catch (Exception e) {
                            Log.e("TEST##MainActivity", "e=" + e.getMessage());
                        }
                        reportBottomTabClick(BottomNavigationViewHelper.RANK_INDEX);
                        break;
                    case R.id.navigation_find:
                        frameLayout.setVisibility(View.GONE);
                        actionBar.setDisplayHomeAsUpEnabled(false);
                        actionBar.setDisplayShowCustomEnabled(true);
                        actionBar.setDisplayShowTitleEnabled(false);
                        StatusBarUtils.setColor(MainActivity.this, getResources().getColor(R.color.white));
                        actionBar.setBackgroundDrawable(null);
                        if (mineFragment != null) {
                            mineFragment.showOrNotForMenu(false);
                        }
                        try {
                            viewPager.setCurrentItem(tabPageMap.get(BottomNavigationViewHelper.FIND_INDEX), false);
                        } catch (Exception e) {
                            Log.e("TEST##MainActivity", "e=" + e.getMessage());
                        }
                        reportBottomTabClick(BottomNavigationViewHelper.FIND_INDEX);
                        break;
                    case R.id.navigation_mine:
                        // The fragment is created and added to the frame only once; later clicks
                        // only show the frame again.
                        if (mineFragment == null) {
                            mineFragment = MineFragment.newInstance();
                            FragmentManager fm = getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fm.beginTransaction();
                            fragmentTransaction.add(R.id.main_frame_layout, mineFragment);
                            fragmentTransaction.commit();
                        }
                        actionBar.setDisplayHomeAsUpEnabled(false);
                        actionBar.setDisplayShowCustomEnabled(false);
                        actionBar.setDisplayShowTitleEnabled(false);
                        StatusBarUtils.setTransparent(MainActivity.this);
                        actionBar.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.mine_gradient_actionbar_bg, null));
                        if (mineFragment != null) {
                            mineFragment.showOrNotForMenu(true);
                        }
                        // The overlay covers the pager while mine is selected, and the pager's
                        // page is left unchanged.
                        frameLayout.setVisibility(View.VISIBLE);
                        reportBottomTabClick(BottomNavigationViewHelper.MINE_INDEX);
                        break;
                }
                return true;
            }
        });
    }

    private void handleTabClick(TabData tabData) {
        // Without content there is nothing to open, whatever the type.
        if (tabData.getTabContent() == null) {
            return;
        }

        // Types other than 1, 3 and 4 do nothing.
        switch (tabData.getTabType()) {
            case 1:
                // The content is appended to a fixed deep-link prefix and opened through
                // QuickAppHelper.
                QuickAppHelper.launch(this, new QuickAppRequest.Builder().deepLink("mzhap://mzgame/" + tabData.getTabContent()).build());
                break;
            case 3:
                Intent intent = new Intent(MainActivity.this, TopicActivity.class);
                intent.putExtra("topicId", tabData.getTabContent());
                startActivity(intent);
                break;
            case 4:
                Intent appDetail = new Intent();
                // The content is parsed as a URI and set as the intent's data, with no target
                // class given.
                appDetail.setData(Uri.parse(tabData.getTabContent()));
                startActivity(appDetail);
                break;
        }
    }
}
