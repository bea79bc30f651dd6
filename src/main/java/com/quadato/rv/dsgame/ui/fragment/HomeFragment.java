/*
 * Shows the home tab as a single multi-card view, built by the QuickCardManager SDK inside a frame
 * container. init looks up the container and registers a network receiver. initData then runs
 * loadMultiCard, which creates the load listener before sending the request, so the listener
 * exists when CardCreateCallback hands the finished view to setMultiCardView. On success the
 * callback puts the card view in the container; on failure it shows a no-network view and clears
 * the static requestSucceeded flag, which makes the next onConnect reload. Lifecycle calls and
 * theme changes go to the card view once it exists.
 */
package com.quadato.rv.dsgame.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.meizu.flyme.quickcardsdk.QuickCardManager;
import com.meizu.flyme.quickcardsdk.models.CardCustomType;
import com.meizu.flyme.quickcardsdk.models.CardViewRequest;
import com.meizu.flyme.quickcardsdk.net.callback.CreateCallBack;
import com.meizu.flyme.quickcardsdk.theme.ThemeMode;
import com.meizu.flyme.quickcardsdk.utils.LogUtility;
import com.meizu.flyme.quickcardsdk.view.CombineTemplateView;
import com.meizu.flyme.quickcardsdk.view.MultiCardView;
import com.meizu.flyme.quickcardsdk.view.listener.IMultiCardListener;
import com.quadato.rv.dsgame.R;
import com.quadato.rv.dsgame.base.BaseFragment;
import com.quadato.rv.dsgame.mvp.contract.home.HomeContract;
import com.quadato.rv.dsgame.mvp.presenter.home.HomePresenter;
import com.quadato.rv.dsgame.utils.NetWorkUtil;
import com.quadato.rv.dsgame.utils.NetworkStateReceiver;

import java.lang.ref.WeakReference;

/**
 * @Description 首页
 */
public class HomeFragment extends BaseFragment<HomeContract.IHomeView, HomePresenter>
        implements NetWorkUtil.NetChangeListener {

    /**
     * Holds either the card view or the no-network view; each callback clears it before adding its
     * own view.
     */
    private FrameLayout rootLayout;//容器

    /**
     * Null until the create callback delivers a view, so every lifecycle forwarder checks it
     * first.
     */
    MultiCardView multiCardView;
    private IMultiCardListener multiCardListener;

    private NetworkStateReceiver networkReceiver;

    /**
     * Static, so the chosen mode is shared by all instances of this fragment; only changeNightMode
     * writes it, and it is then pushed to the SDK manager.
     */
    private static ThemeMode themeMode = ThemeMode.DAY_MODE;  //主题模式默认为日间模式

    /**
     * Counts cards that finished, whether they loaded or failed, while the loading view is shown;
     * this count decides when that view can be hidden.
     */
    private int loadedCardCount = 0;
    /**
     * Static and starts true, so onConnect does not reload before a request has failed; the create
     * callback sets it false on failure and back to true on success.
     */
    private static boolean requestSucceeded = true; //访问成功

    /**
     * 加载多卡片
     */
    private void loadMultiCard() {
        // Without an activity no request builder can be made, so nothing loads and
        // requestSucceeded keeps its last value.
        if (getActivity() == null) return;
        // Built before the request is sent, because setMultiCardView, called from the create
        // callback, attaches whatever listener is stored here.
        multiCardListener = new IMultiCardListener() {
            @Override
            public void onCardPrepareLoaded(CombineTemplateView combineTemplateView) {

            }

            @Override
            public void onCardSuccessLoaded(CombineTemplateView view) {
                if (multiCardView == null) return;
                // Counts only while the loading view is still visible; once it is hidden, later
                // cards no longer change the count.
                if (multiCardView.getLoadingView().getVisibility() == View.VISIBLE) {
                    loadedCardCount++;
                    // Hides the loading view when the count reaches the number of card models or
                    // the batch size, whichever is smaller. Example: with 10 models and a batch
                    // size of 4, the fourth finished card hides it; with 3 models and a batch size
                    // of 5, the third does.
                    if (multiCardView.getQuickCardModels().size() <= loadedCardCount
                            || multiCardView.getLoadCountEachTime() <= loadedCardCount) {
                        multiCardView.getLoadingView().setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onCardErrorLoaded(CombineTemplateView view) {
                if (multiCardView == null) return;
                if (multiCardView.getLoadingView().getVisibility() == View.VISIBLE) {
                    // Failed cards count the same as loaded ones, so a failing card cannot keep
                    // the loading view on screen.
                    loadedCardCount++;
                    if (multiCardView.getQuickCardModels().size() <= loadedCardCount
                            || multiCardView.getLoadCountEachTime() <= loadedCardCount) {
                        multiCardView.getLoadingView().setVisibility(View.GONE);
                    }
                }
            }
        };
        // The request names this app's package, a fixed card id and the game-centre card style.
        CardViewRequest cardViewRequest = new CardViewRequest.Builder(getActivity())
                .sourcePkgName("com.quadato.rv.dsgame")
                .id(1638154757904l)
                .cardStyle(CardCustomType.FLYME_GAMECENTER)
                .build();
        // The result arrives later through CardCreateCallback, which holds the fragment and the
        // container only weakly.
        QuickCardManager.getInstance().getMultiCardView(cardViewRequest, new CardCreateCallback(this, rootLayout));
    }

    /**
     * init views
     */
    private void initViews(View view) {
        rootLayout = (FrameLayout) view.findViewById(R.id.home_root_fl);
    }

    /**
     * The receiver reports back to this fragment through onConnect and onDisConnect; onDestroy
     * unregisters it.
     */
    private void registerNetworkReceiver() {
        networkReceiver = new NetworkStateReceiver(this);
        NetWorkUtil.regiserNetworkReceiver(getActivity(), networkReceiver);
    }

    /**
     * Sets an empty argument bundle; nothing in this class reads it.
     */
    public static HomeFragment newInstance() {
        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected HomePresenter createPresenter() {
        return new HomePresenter();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_home;
    }

    /**
     * Called with the inflated layout; the container must be found here, before any card callback
     * tries to add a view to it.
     */
    @Override
    protected void init(View view) {
        initViews(view);
        registerNetworkReceiver();
    }

    /**
     * load data
     */
    @Override
    public void initData() {
        // Also reached from onConnect after a failed request, which sends a fresh request and
        // builds a new listener.
        loadMultiCard();
    }


    @Override
    public void onConnect(NetWorkUtil.NetType type) {
        LogUtility.d("HomeFragment", "net onConnect");
        // Reloads only after a failure was recorded; a connection event while the last request
        // succeeded does nothing.
        if (!requestSucceeded) {
            initData();
        }
    }

    @Override
    public void onDestroy() {
        // Order: the card view is torn down, its listener dropped and the SDK state for the
        // activity released, then the network receiver is unregistered, all before the framework's
        // own teardown.
        if (multiCardView != null) {
            multiCardView.onDestroy();
        }
        multiCardListener = null;
        // MultiCard/QuickCard View destroy
        QuickCardManager.getInstance().destroyActivity(getActivity());
        NetWorkUtil.unregisterNetworkRecevier(getActivity(), networkReceiver);
        super.onDestroy();
    }

    @Override
    public void onDisConnect() {
        LogUtility.d("HomeFragment", "net onDisConnect");
    }

    @Override
    public void onPause() {
        // Pause and resume go to the card view before the framework call; until the callback
        // delivers a view there is nothing to forward.
        if (multiCardView != null) {
            multiCardView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (multiCardView != null) {
            multiCardView.onResume();
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Stores the view and attaches the listener made in loadMultiCard; the create callback calls
     * this before the view is placed in the container.
     */
    public void setMultiCardView(MultiCardView multiCardView) {
        this.multiCardView = multiCardView;
        this.multiCardView.setOnMultiCardListener(multiCardListener);
    }

    @Override
    public void changeNightMode(boolean isNight) {
        // The mode is set on the SDK manager, and an existing card view is then asked to
        // auto-refresh with the arguments shown.
        if (isNight) {
            themeMode = ThemeMode.NIGHT_MODE;
        } else {
            themeMode = ThemeMode.DAY_MODE;
        }
        QuickCardManager.getInstance().setThemeMode(themeMode);
        if (multiCardView != null) {
            multiCardView.beginAutoRefresh(500, false);
        }
    }

    /**
     * Static and holding weak references, so a request still pending in the SDK does not keep a
     * destroyed fragment or its container reachable.
     */
    private static class CardCreateCallback implements CreateCallBack<MultiCardView> {

        private WeakReference<Fragment> fragmentRef;
        private WeakReference<FrameLayout> layoutRef;

        CardCreateCallback(Fragment fragment, FrameLayout layout) {
            fragmentRef = new WeakReference<>(fragment);
            layoutRef = new WeakReference<>(layout);
        }

        @Override
        public void onCreated(MultiCardView mulitCardView) {
            Log.d("HomeFragment", "request onCreated");
            // Set before the null checks, so a success counts even if the fragment is already gone
            // and no view is shown.
            requestSucceeded = true;
            // Stops when the fragment has been collected or detached, or when the SDK delivered no
            // view.
            if (fragmentRef.get() == null
                    || mulitCardView == null
                    || fragmentRef.get().getContext() == null) {
                return;
            }
            ((HomeFragment) fragmentRef.get()).setMultiCardView(mulitCardView);
            View newsRefreshHeader = LayoutInflater.from(fragmentRef.get().getContext())
                    .inflate(R.layout.ptr_refresh_header_back_news, null);
            View loadingView = LayoutInflater.from(fragmentRef.get().getContext())
                    .inflate(R.layout.multi_loading_view, null);
            if (fragmentRef.get().getContext() != null) {
                mulitCardView.setBackgroundColor(ContextCompat.getColor(fragmentRef.get().getContext(), R.color.white));
            }
            mulitCardView.setNewsRefreshHeader(newsRefreshHeader);
            mulitCardView.setLoadingView(loadingView, -1);
            if (layoutRef.get() != null) {
                // Removes a no-network view left by an earlier failure before putting the card
                // view at index 0.
                layoutRef.get().removeAllViews();
                layoutRef.get().addView(mulitCardView, 0);
            }
            // The card view gets onCreate only after it has been attached to the container.
            mulitCardView.onCreate();
        }

        @Override
        public void onFailure(String s) {
            LogUtility.d("HomeFragment", "request onFailure");
            // Records the failure so the next onConnect event retries the whole request.
            requestSucceeded = false;

            if (fragmentRef.get() == null
                    || fragmentRef.get().getContext() == null) {
                LogUtility.e("HomeFragment", "mFragmentWeakReference context is null");
                return;
            }

            View errorView = LayoutInflater.from(fragmentRef.get().getContext()).inflate(R.layout.no_net_layout, null);
            TextView btnWifi = errorView.findViewById(R.id.no_net_tv);
            // The text in the error view opens the system Wi-Fi settings screen.
            btnWifi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                    if (layoutRef.get() != null) {
                        fragmentRef.get().startActivity(intent);
                    }
                }
            });
            if (layoutRef.get() != null) {
                // Replaces an error view from an earlier failure. It stays until a later success
                // runs removeAllViews.
                layoutRef.get().removeAllViews();
                layoutRef.get().addView(errorView, 0);
            }
        }
    }

}
