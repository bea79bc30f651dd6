/*
 * Shows a tab of SDK-built cards: once the fragment's lazy load fires, it asks QuickCardManager
 * for a MultiCardView and places it in a FrameLayout added under the layout's root view. initView
 * must run before lazyLoad so the container exists. MultiCardCallback then attaches the created
 * view, gives it a refresh header and loading view, and links it to the listener built in
 * loadCards. The listener hides the loading view once enough cards have finished, and pause,
 * resume and destroy are passed on to the view.
 */
package com.quadato.rv.dsgame.ui.fragment;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.quadato.rv.dsgame.base.LazyFragment;

import java.lang.ref.WeakReference;

public class RankTabFragment extends LazyFragment {

    /**
     * Created in addContainer and later holds the MultiCardView. It stays null if there was no
     * activity, and then the created view is never added.
     */
    private FrameLayout container;

    private long cardId;

    private MultiCardView multiCardView;

    private IMultiCardListener multiCardListener;

    /**
     * Both change only in the card listener, which clears the loading flag when it hides the
     * loading view.
     */
    private boolean loading;
    private int loadedCount = 0;

    @Override
    protected Object getContentLayout() {
        return R.layout.fragment_rank_tab;
    }

    @Override
    protected void initView(View view) {
        View root = view.findViewById(R.id.frt_root_fl);
        addContainer((FrameLayout) root);
    }

    @Override
    protected void lazyLoad() {
        loadCards();
    }


    private void addContainer(ViewGroup parentContainer) {
        if (getActivity() == null) {
            return;
        }
        // The new FrameLayout is added as a child of the layout's own root FrameLayout rather than
        // replacing it.
        container = new FrameLayout(getActivity());
        parentContainer.addView(container);
    }

    private void loadCards() {
        if (getActivity() == null) {
            return;
        }
        // This must be assigned before the request is sent, because setMultiCardView installs
        // whatever this field holds when the SDK calls back.
        multiCardListener = new IMultiCardListener() {
            @Override
            public void onCardSuccessLoaded(CombineTemplateView cardView) {
                if (multiCardView != null && multiCardView.getLoadingView().getVisibility() == View.VISIBLE) {
                    loadedCount++;
                    // Both successes and errors count toward the total. With 3 models and 5 cards
                    // per load, the loading view hides on the third callback. With 10 models and 5
                    // per load, it hides on the fifth.
                    if (multiCardView.getQuickCardModels().size() <= loadedCount || multiCardView.getLoadCountEachTime() <= loadedCount){
                        multiCardView.getLoadingView().setVisibility(View.GONE);
                        loading = false;
                    }
                }
            }
            @Override
            public void onCardPrepareLoaded(CombineTemplateView cardView) {
            }

            @Override
            public void onCardErrorLoaded(CombineTemplateView cardView) {
                // A failed card counts the same as a loaded one, so failures still let the loading
                // view disappear.
                if (multiCardView != null && multiCardView.getLoadingView().getVisibility() == View.VISIBLE) {
                    loadedCount++;
                    if (multiCardView.getQuickCardModels().size() <= loadedCount || multiCardView.getLoadCountEachTime() <= loadedCount){
                        multiCardView.getLoadingView().setVisibility(View.GONE);
                        loading = false;
                    }
                }
            }
        };

        CardViewRequest request = new CardViewRequest.Builder(getActivity())
                .sourcePkgName("com.quadato.rv.dsgame")
                .id(cardId)
                .cardStyle(CardCustomType.FLYME_GAMECENTER)
                .build();
        // The result arrives asynchronously in MultiCardCallback, not as a return value.
        QuickCardManager.getInstance().getMultiCardView(request, new MultiCardCallback(this, container));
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

    @Override
    public void onDestroyView() {
        // The card view is destroyed and the listener dropped, so later SDK callbacks no longer
        // reach this fragment. The manager is then told this activity is finished.
        super.onDestroyView();
        if (multiCardView != null) {
            multiCardView.onDestroy();
        }
        multiCardListener = null;
        if (getActivity() != null) {
            QuickCardManager.getInstance().destroyActivity(getActivity());
        }
    }

    public MultiCardView getMultiCardView() {
        return multiCardView;
    }

    /**
     * This is called from MultiCardCallback.onCreated. It assumes a non-null view and forwards the
     * listener prepared in loadCards.
     */
    public void setMultiCardView(MultiCardView multiCardView) {
        this.multiCardView = multiCardView;
        this.multiCardView.setOnMultiCardListener(multiCardListener);
    }

    private static class MultiCardCallback implements CreateCallBack<MultiCardView> {
        /**
         * Weak references keep a pending SDK callback from holding the fragment or its container
         * alive. onCreated checks each reference before use.
         */
        private WeakReference<Fragment> fragmentRef;
        private WeakReference<FrameLayout> containerRef;
        MultiCardCallback(Fragment fragment, FrameLayout container) {
            fragmentRef = new WeakReference<>(fragment);
            containerRef = new WeakReference<>(container);
        }

        @Override
        public void onCreated(MultiCardView multiCardView) {
            if (fragmentRef.get() == null || multiCardView == null) {
                return;
            }
            // An activity is required below, both to inflate the header and loading layouts and to
            // set the card view.
            if (fragmentRef.get().getActivity() == null) {
                return;
            }

            ((RankTabFragment) fragmentRef.get()).setMultiCardView(multiCardView);
            View refreshHeader = LayoutInflater.from(fragmentRef.get().getActivity()).inflate(R.layout.ptr_refresh_header_back_news, null);
            View loadingView = LayoutInflater.from(fragmentRef.get().getActivity()).inflate(R.layout.multi_loading_view, null);
            if (fragmentRef.get().getContext() != null) {
                multiCardView.setBackgroundColor(ContextCompat.getColor(fragmentRef.get().getContext(), R.color.white));
            }
            multiCardView.setNewsRefreshHeader(refreshHeader);
            // The loading view shown here is the one the listener later hides.
            multiCardView.setLoadingView(loadingView, -1L);
            if (containerRef.get() != null) {
                // Index 0 puts the card view before any other children of the container.
                containerRef.get().addView(multiCardView, 0);
            }
            multiCardView.onCreate();
        }

        @Override
        public void onFailure(String msg) {
            // The failure is only logged, so the tab stays empty and nothing retries.
            Log.d("RankTabFragment","请求数据异常:"+msg);
        }
    }
}
