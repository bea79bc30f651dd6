/*
 * Hosts the discovery tab's card feed, which the card SDK builds asynchronously. `loadCards`
 * installs a listener and sends a request. The SDK callback then attaches the created view to the
 * root layout and hands it to the fragment. The listener counts finished cards and hides the
 * loading view once the first batch is done. Pause, resume and destroy are forwarded to the
 * created view.
 */
package com.quadato.rv.dsgame.ui.fragment;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.meizu.flyme.quickcardsdk.QuickCardManager;
import com.meizu.flyme.quickcardsdk.models.CardCustomType;
import com.meizu.flyme.quickcardsdk.models.CardViewRequest;
import com.meizu.flyme.quickcardsdk.net.callback.CreateCallBack;
import com.meizu.flyme.quickcardsdk.view.CombineTemplateView;
import com.meizu.flyme.quickcardsdk.view.MultiCardView;
import com.meizu.flyme.quickcardsdk.view.listener.IMultiCardListener;
import com.quadato.rv.dsgame.R;
import com.quadato.rv.dsgame.base.BaseFragment;
import com.quadato.rv.dsgame.mvp.contract.find.FindContract;
import com.quadato.rv.dsgame.mvp.presenter.find.FindPresenter;

import java.lang.ref.WeakReference;

public class FindFragment extends BaseFragment<FindContract.IFindView, FindPresenter>
        implements FindContract.IFindView {
    private IMultiCardListener multiCardListener;
    private MultiCardView multiCardView;
    private FrameLayout rootLayout;
    /**
     * Cleared once the first batch of cards has finished.
     */
    private boolean isLoading;
    /**
     * Counts card loads that ended, whether they succeeded or failed.
     */
    private int loadedCount = 0;

    public static FindFragment newInstance() {
        return new FindFragment();
    }

    @Override
    protected void init(View view) {
        rootLayout = (FrameLayout) view.findViewById(R.id.ff_root_fl);
    }

    @Override
    protected void initData() {
        loadCards();
    }

    /**
     * Releases the card view, drops the listener and tells the SDK this activity is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        super.onDestroyView();
        if (multiCardView != null) {
            multiCardView.onDestroy();
        }
        multiCardListener = null;
        if (getActivity() != null)
            QuickCardManager.getInstance().destroyActivity(getActivity());
        super.onDestroy();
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
    public void onPause() {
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


    /**
     * The listener must be assigned before the request is sent, because `setMultiCardView`
     * attaches whatever listener is current when the view arrives.
     */
    private void loadCards() {
        if (getActivity() == null) {
            return;
        }
        multiCardListener = new IMultiCardListener() {
            @Override
            public void onCardPrepareLoaded(CombineTemplateView combineTemplateView) {

            }

            @Override
            public void onCardSuccessLoaded(CombineTemplateView combineTemplateView) {
                // Card results after the loading view is hidden are ignored, so they do not change
                // the count.
                if (multiCardView == null || multiCardView.getLoadingView().getVisibility()
                        != View.VISIBLE) {
                    return;
                }

                loadedCount++;
                // Waits until the count reaches either the total number of cards or the per-load
                // batch size, whichever is smaller. With 10 cards and a batch of 4, the fourth
                // finished card hides the loading view.
                if (multiCardView.getQuickCardModels().size() > loadedCount
                        && multiCardView.getLoadCountEachTime() > loadedCount) {
                    return;
                }
                multiCardView.getLoadingView().setVisibility(View.GONE);
                isLoading = false;
            }

            @Override
            public void onCardErrorLoaded(CombineTemplateView combineTemplateView) {
                if (multiCardView == null || multiCardView.getLoadingView().getVisibility()
                        != View.VISIBLE) {
                    return;
                }

                // A failed card counts toward the batch the same way a loaded one does, so errors
                // cannot leave the loading view showing for good.
                loadedCount++;
                if (multiCardView.getQuickCardModels().size() > loadedCount
                        && multiCardView.getLoadCountEachTime() > loadedCount) {
                    return;
                }
                multiCardView.getLoadingView().setVisibility(View.GONE);
                isLoading = false;
            }
        };
        CardViewRequest cardRequest = new CardViewRequest.Builder(getActivity())
                .sourcePkgName("com.quadato.rv.dsgame")
                .id(1638166764434L)
                .cardStyle(CardCustomType.FLYME_GAMECENTER)
                .build();
        // The view arrives later through the callback, not as a return value.
        QuickCardManager.getInstance().getMultiCardView(cardRequest,
                new MultiCardCreateCallback(this, rootLayout));
    }

    @Override
    protected FindPresenter createPresenter() {
        return new FindPresenter();
    }

    @Override
    public void changeNightMode(boolean isNight) {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_find;
    }

    /**
     * quickcard回调
     */
    private static class MultiCardCreateCallback implements CreateCallBack<MultiCardView> {
        private WeakReference<Fragment> fragmentRef;
        private WeakReference<FrameLayout> layoutRef;

        MultiCardCreateCallback(Fragment fragment, FrameLayout layout) {
            fragmentRef = new WeakReference<>(fragment);
            layoutRef = new WeakReference<>(layout);
        }

        @Override
        public void onCreated(MultiCardView view) {
            // The callback does nothing if the fragment was collected or is detached, or if no
            // view was created.
            if (fragmentRef.get() == null || view == null) {
                return;
            }
            if (fragmentRef.get().getActivity() == null) {
                return;
            }
            ((FindFragment) fragmentRef.get()).setMultiCardView(view);
            View headerView = LayoutInflater.from(fragmentRef.get().getActivity())
                    .inflate(R.layout.ptr_refresh_header_back_news, null);
            View loadingView = LayoutInflater.from(fragmentRef.get().getActivity())
                    .inflate(R.layout.multi_loading_view, null);
            if (fragmentRef.get().getContext() != null) {
                view.setBackgroundColor(ContextCompat.getColor(fragmentRef.get().getContext(), R.color.white));
            }
            view.setNewsRefreshHeader(headerView);
            view.setLoadingView(loadingView, -1L);
            if (layoutRef.get() != null) {
                // Inserted at index 0, so the card view is drawn beneath any other children of the
                // root layout.
                layoutRef.get().addView(view, 0);
            }
            // `onCreate` runs last, after the header, the loading view and the parent are in
            // place.
            view.onCreate();
        }

        @Override
        public void onFailure(String msg) {
            // On failure no card view is ever set, so the lifecycle forwarding does nothing.
            Log.d("FindFragment", "请求数据异常:" + msg);
        }
    }

    public void setMultiCardView(MultiCardView multiCardView) {
        this.multiCardView = multiCardView;
        // Attaches the listener built in `loadCards`; if called before that, null is passed.
        multiCardView.setOnMultiCardListener(multiCardListener);
    }
}
