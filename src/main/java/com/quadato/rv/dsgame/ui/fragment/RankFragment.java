/*
 * Shows the ranking tab with one pager page and one tab per card view returned by
 * QuickCardManager. initData sends the request; RankCardsCallback fills cardViews and tabNames,
 * adds a tab per card, sets the pager adapter and attaches the page listener. Tabs and pager drive
 * each other: tabListener moves the pager when a tab is picked, and the page listener selects the
 * matching tab and reports exposure for the page shown. setUserVisibleHint reports exposure for
 * the selected page when the tab becomes visible, and onDestroy destroys every card view.
 */
package com.quadato.rv.dsgame.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.meizu.flyme.quickcardsdk.QuickCardManager;
import com.meizu.flyme.quickcardsdk.models.CardCustomType;
import com.meizu.flyme.quickcardsdk.models.CardViewRequest;
import com.meizu.flyme.quickcardsdk.net.callback.CreateCallBack;
import com.meizu.flyme.quickcardsdk.view.CombineTemplateView;
import com.quadato.rv.dsgame.R;
import com.quadato.rv.dsgame.base.BaseFragment;
import com.quadato.rv.dsgame.mvp.contract.rank.RankContract;
import com.quadato.rv.dsgame.mvp.presenter.rank.RankPresenter;

import flyme.support.v4.view.ViewPager;
import flyme.support.v7.app.ActionBar;
import flyme.support.v7.widget.AloneTabContainer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description 榜单
 */
public class RankFragment extends BaseFragment<RankContract.IRankView, RankPresenter>
        implements RankContract.IRankView {


    private ViewPager viewPager;
    private AloneTabContainer tabContainer;


    /**
     * Position of the tab last reported as unselected; used to measure how far a new selection
     * jumps.
     */
    private int previousPosition = 0;
    /**
     * Last tab picked; setUserVisibleHint uses it to choose which card to report.
     */
    private int selectedPosition = 0;
    private ArrayList<String> tabNames = new ArrayList<>();
    /**
     * The same list object is given to the page listener, so when the callback clears and refills
     * it, the listener sees the new contents.
     */
    private ArrayList<CombineTemplateView> cardViews = new ArrayList<>();

    private ActionBar.AloneTabListener tabListener = new ActionBar.AloneTabListener() {
        @Override
        public void onTabSelected(ActionBar.Tab tab) {
            // Jumps of more than three tabs switch pages without animation; shorter ones use the
            // int overload with 288. Example: from tab 0 to tab 5 the distance is 5, so the page
            // changes at once; from 1 to 3 it is 2, so the second call is used.
            if (Math.abs(previousPosition - tab.getPosition()) > 3) {
                viewPager.setCurrentItem(tab.getPosition(), false);
            } else {
                viewPager.setCurrentItem(tab.getPosition(), 288);
            }
            selectedPosition = tab.getPosition();
        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab) {
            previousPosition = tab.getPosition();
        }

        @Override
        public void onTabReselected(ActionBar.Tab tab) {
        }
    };


    public static RankFragment newInstance() {

        // Sets an empty argument bundle; nothing in this class reads it.
        Bundle args = new Bundle();
        RankFragment fragment = new RankFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void changeNightMode(boolean isNight) {

    }

    @Override
    protected RankPresenter createPresenter() {

        return new RankPresenter();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_rank;
    }

    @Override
    protected void init(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.fr_viewpager);
        tabContainer = (AloneTabContainer) view.findViewById(R.id.fr_tab_container);
    }

    @Override
    protected void initData() {
        // Without an activity no request is sent and the tab stays empty.
        if (getActivity() == null) return;
        CardViewRequest cardViewRequest = new CardViewRequest.Builder(getActivity())
                .sourcePkgName("com.quadato.rv.dsgame")
                .id(1638166606369l)
                .cardStyle(CardCustomType.FLYME_GAMECENTER)
                .build();
        // The callback holds this fragment weakly and writes to its fields directly.
        QuickCardManager.getInstance().getQuickCardList(cardViewRequest, new RankCardsCallback(this));
    }

    @Override
    public void onLoading() {

    }

    @Override
    public void onLoadFailed() {

    }

    @Override
    public void onLoadSuccess() {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys each card view the callback stored; before any data arrives the list is empty
        // and nothing runs.
        for (int i = 0; i < cardViews.size(); i++) {
            cardViews.get(i).onDestroy();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The size check skips the call until the callback has stored at least selectedPosition +
        // 1 cards. Example: with 3 cards and selectedPosition 2 the third card reports; with no
        // cards nothing happens.
        if (isVisibleToUser && cardViews.size() > selectedPosition) {
            cardViews.get(selectedPosition).exposedForwardly();
        }
    }

    /**
     * Static and holding a weak reference, so a pending SDK answer does not keep a destroyed
     * fragment reachable.
     */
    private static class RankCardsCallback implements CreateCallBack<List<CombineTemplateView>> {

        private WeakReference<RankFragment> fragmentRef;

        RankCardsCallback(RankFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onCreated(List<CombineTemplateView> combineTemplateViews) {
            // Null or empty results, or a fragment that has been collected, leave the tab
            // unchanged.
            if (combineTemplateViews == null) {
                return;
            }
            if (combineTemplateViews.size() == 0) {
                return;
            }
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            //清空list
            fragmentRef.get().tabNames.clear();
            fragmentRef.get().cardViews.clear();
            // For each card, its model name goes to tabNames and to a new tab wired to
            // tabListener, onCreate runs, and the view is added to cardViews, so the tab index,
            // list index and page index all match.
            for (int i = 0; i < combineTemplateViews.size(); i++) {
                fragmentRef.get().tabNames.add(combineTemplateViews.get(i).getQuickCardModel().getName());
                fragmentRef.get().tabContainer.addTab(
                        fragmentRef.get().tabContainer.newTab()
                                .setText(combineTemplateViews.get(i).getQuickCardModel().getName())
                                .setAloneTabListener(fragmentRef.get().tabListener));
                combineTemplateViews.get(i).onCreate();
                fragmentRef.get().cardViews.add(combineTemplateViews.get(i));
            }
            // The adapter uses the callback's own list while the page listener uses cardViews;
            // both hold the same views in the same order.
            fragmentRef.get().viewPager.setAdapter(new ViewPagerAdapter(combineTemplateViews));
            fragmentRef.get().viewPager.addOnPageChangeListener(new ViewPagerOnPagerChangeListener(fragmentRef.get().tabContainer, fragmentRef.get().cardViews));
            // No page-selected event comes for the first page, so a tab already visible reports
            // its exposure here.
            if (fragmentRef.get().getUserVisibleHint()) {
                combineTemplateViews.get(0).exposedForwardly();
            }
        }

        @Override
        public void onFailure(String s) {
            Log.e("RankFragment", "s=" + s);
            //请求失败
        }
    }

    public static class ViewPagerAdapter extends PagerAdapter {

        /**
         * The card views themselves are the pages, so a page object and its view are the same.
         */
        List<CombineTemplateView> cards;

        ViewPagerAdapter(List<CombineTemplateView> cardViews) {
            this.cards = cardViews;
        }

        @Override
        public int getCount() {
            return cards.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // An identity check is enough because instantiateItem returns the very view it adds.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Positions beyond the list add nothing and return null.
            if (position >= cards.size()) {
                return null;
            }
            container.addView(cards.get(position));
            return cards.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes only the view; the card view stays in the list and is added again when its
            // page returns.
            container.removeView((View) object);
        }
    }

    public static class ViewPagerOnPagerChangeListener implements ViewPager.OnPageChangeListener {

        private ArrayList<CombineTemplateView> cardViews;
        private AloneTabContainer tabContainer;

        ViewPagerOnPagerChangeListener(AloneTabContainer tabContainer, ArrayList<CombineTemplateView> cardViews) {
            this.tabContainer = tabContainer;
            this.cardViews = cardViews;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Forwards scroll progress so the tab indicator follows the swipe.
            tabContainer.setTabScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            // Selects the matching tab and reports the card on the new page as exposed; the
            // position must lie within cardViews.
            tabContainer.selectTab(tabContainer.getTabAt(position));
            cardViews.get(position).exposedForwardly();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
