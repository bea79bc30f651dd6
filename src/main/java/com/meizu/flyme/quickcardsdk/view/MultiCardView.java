/*
 * Hosts a pull-to-refresh list that turns a list of QuickCardModel into CombineTemplateView cards,
 * built in batches as the user scrolls to the bottom. When a model with one of the three limitless
 * bottom styles appears, the view switches to paging items through a CardPresenter, which reports
 * back through onPrepareCard, loadSuccess and loadFailure. The constructor runs onInit. Setters
 * such as setQuickCardModels, setCardConfig and setLoadingView go before onCreate, which builds
 * the first batch and hands mCards to the adapter. The scroll listener, pull refresh and lifecycle
 * calls then share mCreateCardIndex, mLimitLessIndex and the limitless flags until onDestroy tears
 * everything down.
 */
package com.meizu.flyme.quickcardsdk.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.meizu.common.widget.LoadingTextView;
import com.meizu.flyme.quickcardsdk.QuickCardManager;
import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.mvp.view.CardDataLoader;
import com.meizu.flyme.quickcardsdk.presenter.CardPresenter;
import com.meizu.flyme.quickcardsdk.adapter.MultiCardAdapter;
import com.meizu.flyme.quickcardsdk.config.CardConfig;
import com.meizu.flyme.quickcardsdk.config.CardCustomHelper;
import com.meizu.flyme.quickcardsdk.models.CardCustomType;
import com.meizu.flyme.quickcardsdk.models.CardItemModel;
import com.meizu.flyme.quickcardsdk.models.CardType;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.theme.ThemeMode;
import com.meizu.flyme.quickcardsdk.theme.ThemeObserver;
import com.meizu.flyme.quickcardsdk.utils.LogUtility;
import com.meizu.flyme.quickcardsdk.utils.NetWorkUtil;
import com.meizu.flyme.quickcardsdk.utils.AdaptiveSizeUtil;
import com.meizu.flyme.quickcardsdk.utils.ThreadUtils;
import com.meizu.flyme.quickcardsdk.utils.sort.InstalledAppsCache;
import com.meizu.flyme.quickcardsdk.utils.sort.SortableEntries.SortableEntry;
import com.meizu.flyme.quickcardsdk.utils.statistics.QuickCardReporter;
import com.meizu.flyme.quickcardsdk.view.helper.CardLifeHelper;
import com.meizu.flyme.quickcardsdk.view.listener.ICardListener;
import com.meizu.flyme.quickcardsdk.view.listener.IMultiCardListener;
import com.meizu.flyme.quickcardsdk.view.listener.IMultiCardTabListener;
import com.meizu.flyme.quickcardsdk.widget.expose.IExposedItemView;
import com.meizu.flyme.quickcardsdk.widget.expose.IExposedView;
import com.meizu.flyme.quickcardsdk.widget.theme.ThemeLoadingTextView;
import com.meizu.flyme.quickcardsdk.widget.theme.ThemeAware;
import com.meizu.ptrpullrefreshlayout.Listener.OnPullRefreshListener;
import com.meizu.ptrpullrefreshlayout.Listener.ScrollOffsetListener;
import com.meizu.ptrpullrefreshlayout.PtrPullRefreshLayout;
import com.meizu.ptrpullrefreshlayout.PtrUIHandler;

import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiCardView extends FrameLayout implements CardDataLoader.CardDataCallback<QuickCardModel>,
        IBaseView, ICardListener, IMultiCardTabListener, ThemeAware {

    /**
     * Page size sent as "len" with every limitless request.
     */
    private final static int LIMITLESS_LENGTH = 10;
    private final static String TAG = "MultiCardView";
    /**
     * Default delay in milliseconds before onCreate hides the loading view and reveals the refresh
     * layout.
     */
    private final static int DATA_LOADING_TIMEOUT = 1000;

    /**
     * Default number of models turned into cards per onCreate call; setLoadCountEachTime can
     * change it.
     */
    private final static int LOAD_COUNT_EACH_TIME = 7;
    /**
     * Fixed delay in milliseconds after which the pull-refresh indicator is stopped, whether or
     * not new data has arrived.
     */
    private final static int PULL_TO_REFRESH_TIMEOUT = 1000;
    /**
     * Position in mQuickCardModels of the next model to build. It only grows, and pull refresh
     * does not reset it, so each onCreate call continues where the previous one stopped.
     */
    private int mCreateCardIndex = 0;
    private List<QuickCardModel> mQuickCardModels;
    private List<CombineTemplateView> mCards;
    /**
     * Set to true by the first getLimitlessData call and never set back to false. From then on,
     * scrolling to the bottom pages limitless items instead of building more cards.
     */
    private boolean isLimitLess = false;
    /**
     * The first limitless-style model met by onCreate; it feeds mCardPresenter. Later limitless
     * models get a card built but not added to the list.
     */
    private QuickCardModel mLimitlessModel;
    /**
     * True from onPrepareCard until loadSuccess or loadFailure, so the scroll listener does not
     * start a second request while one is in flight.
     */
    private boolean isLimitLessLoading = false;
    private CardPresenter mCardPresenter;
    private CardType mLimitLessType;
    /**
     * Offset of the next limitless page. loadSuccess advances it by the size of each non-empty
     * page; pull refresh and onUpdate reset it to 0.
     */
    private int mLimitLessIndex = 0;
    /**
     * Count of limitless requests since the last pull refresh, reported with every request.
     */
    private int mLimitLessUpdateTime = 0;
    /**
     * Items gathered across all limitless pages. Each page is appended, and the whole list goes to
     * the adapter and becomes mLimitlessModel's content.
     */
    private List<CardItemModel> mLimitlessCardItemModels;
    private String mSearchKey;

    /**
     * Set once an empty or null page returns; it stops further paging until pull refresh clears
     * it.
     */
    private boolean isLimitlessLoadFinished = false;
    private long mLoadingTimeout = DATA_LOADING_TIMEOUT;
    private int mLoadCountEachTime = LOAD_COUNT_EACH_TIME;

    private IMultiCardListener mOnIMultiCardListener;

    private CardConfig mCardConfig;
    /**
     * Style used to build cards whenever mCardConfig has not been set.
     */
    private CardCustomType mCardStyle = CardCustomHelper.getInstance().getDefaultCardCustom();

    private View mLoadingView;

    private PtrPullRefreshLayout mPullRefreshLayout;
    private MzRecyclerView mRec_multi_card;


    private View mMultiCardView;
    private MultiCardAdapter mMultiCardViewAdapter;
    private LoadingTextView mTv_loading;

    private Drawable mDayBackground;

    private ThemeObserver mThemeObserver;

    private LinearLayoutManager mLayoutManager;
    private View mLoadMoreView;
    private View mRefreshHeader;

    private View mBottomToTopView;
    private View mNewsRefreshHeader;
    private View mNewsBackTip;
    /**
     * Set by beginAutoRefresh; during an auto refresh it decides whether the back tip replaces the
     * news refresh header.
     */
    private boolean mIsBack = false;

    public MultiCardView(@NonNull Context context) {
        super(context);
        onInit();
    }

    /**
     * Reports a page show for the first model's place id, but only when part of this view is
     * visible on screen and models exist.
     */
    private void checkVisibleForWindow() {
        if (mRect == null) {
            mRect = new Rect();
        }

        if (getLocalVisibleRect(mRect) && mQuickCardModels != null && mQuickCardModels.size() > 0) {
            QuickCardReporter.getInstance().reportGamePageShow(AdaptiveSizeUtil.getPageName(getContext()),
                    "" + mQuickCardModels.get(0).getLongPlaceId());
        }
    }

    /**
     * Rebuilds the recent-used card after onError has removed it. Installed-app entries are read
     * off the UI thread, and nothing happens unless there is at least one entry. The card is then
     * created on the UI thread and inserted at its old index, clamped to the list size: old index
     * 5 with 3 cards left puts it at 3, the end. The null check covers onDestroy having cleared
     * mCards in between.
     */
    private void createRecentCard() {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                List<SortableEntry> entries = InstalledAppsCache.getEntries();
                if (entries != null && entries.size() > 0) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // onDestroy sets mCards to null, so a card must not be created after
                            // the view has been torn down.
                            if (mCards == null) {
                                return;
                            }
                            mRecentUsedCard = new CombineTemplateView(getContext(), mRecentUsedModel, mSearchKey, mCardStyle);
                            mCards.add(Math.min(mRecentUsedIndex, mCards.size()), mRecentUsedCard);
                            mRecentUsedCard.setICardListener(MultiCardView.this);
                            mRecentUsedCard.onCreate();
                            mMultiCardViewAdapter.setCards(mCards);
                        }
                    });
                }
            }
        });
    }

    /**
     * Requests one page starting at mLimitLessIndex with length 10. The show events are reported
     * only for the first page, at index 0. The in-flight flag is not set here; onPrepareCard sets
     * it.
     */
    private void getLimitlessData() {
        if (mCardPresenter != null) {
            isLimitLess = true;
            Map<String, Object> params = new HashMap<>();
            params.put("index", mLimitLessIndex);
            params.put("len", LIMITLESS_LENGTH);
            mCardPresenter.load(params, false);
            if (mLimitLessIndex == 0) {
                QuickCardReporter.getInstance().reportShowQuickCard(mLimitlessModel);
                QuickCardReporter.getInstance().reportShowCoreCard(mLimitlessModel);
            }
            mLimitLessUpdateTime++;
            QuickCardReporter.getInstance().reportBottomMoreUpdate("" + mLimitLessUpdateTime);
        }
    }

    private void initData() {
        mCards = new ArrayList<>();
        mLimitlessCardItemModels = new ArrayList<>();
    }

    /**
     * Registered with QuickCardManager as a weak reference so the manager does not hold this view
     * strongly. The same instance must be passed back in removeListener to unregister it.
     */
    private WeakReference<IMultiCardTabListener> multiTabListener;

    private void initListener() {
        multiTabListener = new WeakReference<>(this);
        QuickCardManager.getInstance().addCardTabListener(multiTabListener);
        mBottomToTopView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                QuickCardReporter.getInstance().reportBottomReturnTop();
                mRec_multi_card.smoothScrollToPosition(0);
            }
        });

        // A pull refresh first clears all limitless paging state so the next page starts again at
        // offset 0, then refreshes every card through onUpdate. The indicator is stopped after the
        // fixed timeout.
        mPullRefreshLayout.setPullGetDataListener(new OnPullRefreshListener() {
            @Override
            public void startGetData() {
                mBottomToTopView.setVisibility(GONE);
                isLimitlessLoadFinished = false;
                if (mLimitlessModel != null) {
                    mMultiCardViewAdapter.clearLimitlessItems();
                    mLimitlessCardItemModels.clear();
                    mLimitLessIndex = 0;
                    mLimitLessUpdateTime = 0;
                }
                onUpdate();
                QuickCardReporter.getInstance().reportHeadMoreUpdate();
                MultiCardView.this.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPullRefreshLayout.stopRefresh();
                    }
                }, PULL_TO_REFRESH_TIMEOUT);
            }
        });
        // During an auto refresh started with isBack, the back tip replaces the news header.
        // Otherwise, once the offset is zero or negative, the normal header is restored.
        mPullRefreshLayout.setScrollOffsetListener(new ScrollOffsetListener() {
            @Override
            public void updateScrollOffset(int dy) {
                if (mPullRefreshLayout.hasBeginAutoRefresh() && mIsBack) {
                    if (mNewsRefreshHeader != null) {
                        mNewsRefreshHeader.setVisibility(GONE);
                    }
                    if (mNewsBackTip != null) {
                        mNewsBackTip.setVisibility(VISIBLE);
                    }
                } else if (dy <= 0) {
                    if (mNewsRefreshHeader != null) {
                        mNewsRefreshHeader.setVisibility(VISIBLE);
                    }
                    if (mNewsBackTip != null) {
                        mNewsBackTip.setVisibility(GONE);
                    }
                }
            }
        });

        mRec_multi_card.addOnLayoutChangeListener(mOnLayoutChangeListener);
        mRec_multi_card.addOnScrollListener(mOnScrollListener);
    }

    /**
     * Adapter positions from startIndex onward are checked as limitless items; callers pass
     * mCards.size() to skip the cards. findViewByPosition finds only laid-out views; a null result
     * fails the instanceof test. CardLifeHelper decides whether each exposure counts before the
     * item is told.
     */
    private void onLimitlessExposed(int startIndex) {
        int itemCount = mRec_multi_card.getCount();
        for (int i = startIndex; i < itemCount; ++i) {
            View view = mLayoutManager.findViewByPosition(i);
            if (view instanceof IExposedItemView) {
                IExposedView item = (IExposedItemView) view;
                if (CardLifeHelper.getInstance().onVerticalItemExpose(item)) {
                    item.onNormalCardExposed();
                }
            }
        }
    }

    private Rect mRect;
    /**
     * Any layout change of the list reruns the exposure check for every card and, in limitless
     * mode, for the visible limitless items.
     */
    private OnLayoutChangeListener mOnLayoutChangeListener = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (mCards != null) {
                for (CombineTemplateView card : mCards) {
                    CardLifeHelper.getInstance().onExpose(card);
                }
                if (isLimitLess) {
                    onLimitlessExposed(mCards.size());
                }
            }
        }
    };
    /**
     * Triggers loading when scrolling stops at the bottom. mScrolledY keeps the last scroll delta
     * so a layout that merely ends at the bottom, without a real scroll, does not load anything.
     */
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        private int mScrolledY;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Acts only if the last adapter item is visible, the list can scroll and the user
                // actually moved it.
                if (mLayoutManager.getChildCount() > 0
                        && mLayoutManager.getItemCount() - 1 == mLayoutManager.findLastVisibleItemPosition()
                        && mLayoutManager.canScrollVertically() && Math.abs(mScrolledY) > 0) {
                    // In card mode, remaining models mean the loading footer is shown and the next
                    // batch built. Once mCreateCardIndex reaches the model count, the back-to-top
                    // footer is shown instead.
                    if (!isLimitLess) {
                        if (mCreateCardIndex < mQuickCardModels.size()) {
                            mLoadMoreView.setVisibility(View.VISIBLE);
                            onCreate();
                        } else {
                            mLoadMoreView.setVisibility(View.GONE);
                            mBottomToTopView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (!isLimitlessLoadFinished && !isLimitLessLoading) {
                            getLimitlessData();
                        }
                    }
                    // Cleared so that resting at the same bottom position does not load again
                    // without a new scroll.
                    mScrolledY = 0;
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            mScrolledY = dy;
            if (mCards != null) {
                for (CombineTemplateView card : mCards) {
                    CardLifeHelper.getInstance().onExpose(card);
                }
                if (isLimitLess) {
                    onLimitlessExposed(mCards.size());
                }
            }
        }

    };

    /**
     * Scrolls to the top and starts the layout's own auto refresh for dur; isBack is read by the
     * scroll offset listener to pick the header.
     */
    public void beginAutoRefresh(long dur, boolean isBack) {
        mIsBack = isBack;
        mRec_multi_card.smoothScrollToPosition(0);
        mPullRefreshLayout.beginAutoRefresh(dur);
    }

    public int getLoadCountEachTime() {
        return mLoadCountEachTime;
    }

    public View getLoadingView() {
        return mLoadingView;
    }

    public List<QuickCardModel> getQuickCardModels() {
        return mQuickCardModels;
    }

    /**
     * Clears the in-flight flag so a later scroll can retry, and shows the error in the footer at
     * 16sp. The text depends on whether the network is available.
     */
    @Override
    public void loadFailure(String errorMsg) {
        isLimitLessLoading = false;
        mTv_loading.setErrorBitmapType(0);
        ((ThemeLoadingTextView) mTv_loading).setPaintTextSize(getResources().getDimension(R.dimen.txt_16SP));
        if (!NetWorkUtil.isNetworkAvailable()) {
            mTv_loading.setErrorStatus(getContext().getString(R.string.no_net_tip));
        } else {
            mTv_loading.setErrorStatus(getContext().getString(R.string.load_failure));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mThemeObserver != null) {
            mThemeObserver.onViewAttached(this);
        }
    }

    /**
     * Reveals the refresh layout, after mLoadingTimeout if a loading view is set, or at once
     * otherwise. It then builds up to mLoadCountEachTime cards. With 10 models and a count of 7,
     * the first call builds 0 to 6 and leaves the index at 7. The second call builds 7 to 9; its
     * remaining iterations do nothing. After that the scroll listener sees no models left and
     * shows back-to-top.
     */
    @Override
    public void onCreate() {
        if (mLoadingView != null && mLoadingTimeout > 0) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPullRefreshLayout.setVisibility(View.VISIBLE);
                    mLoadingView.setVisibility(View.GONE);
                }
            }, mLoadingTimeout);
        } else {
            mPullRefreshLayout.setVisibility(View.VISIBLE);
        }

        if (mQuickCardModels != null && mQuickCardModels.size() > 0) {
            checkVisibleForWindow();
            for (int i = 0; i < mLoadCountEachTime; ++i) {
                if (mCreateCardIndex < mQuickCardModels.size()) {
                    QuickCardModel model = mQuickCardModels.get(mCreateCardIndex);
                    CombineTemplateView card;
                    boolean isLimit = false;
                    // Detects the three limitless bottom styles. mLimitLessType is overwritten by
                    // every such model met, and it is the type later passed to the adapter with
                    // each page.
                    if (model.getCardStyleUniqueId() != null
                            && (model.getCardStyleUniqueId().equals(CardType.MULTI_LIMITLESS_BOTTOM)
                            || model.getCardStyleUniqueId().equals(CardType.MULTI_RANK_LIMITLESS_BOTTOM)
                            || model.getCardStyleUniqueId().equals(CardType.MULTI_FIND_LIMITLESS_BOTTOM))) {
                        mLimitLessType = model.getCardStyleUniqueId();
                        isLimit = true;
                    }

                    if (isLimit) {
                        if (mCardConfig != null) {
                            card = new CombineTemplateView(getContext(), model, mSearchKey, mCardConfig);
                        } else {
                            card = new CombineTemplateView(getContext(), model, mSearchKey, mCardStyle);
                        }

                        if (mOnIMultiCardListener != null) {
                            mOnIMultiCardListener.onCardPrepareLoaded(card);
                        }

                        // Only the first limitless model becomes the presenter source and starts
                        // paging. Its card is added and reported as loaded without card.onCreate
                        // or a card listener.
                        if (mLimitlessModel == null) {
                            mLimitlessModel = model;
                            mCardPresenter = new CardPresenter(mLimitlessModel);
                            mMultiCardViewAdapter.setLimitlessModel(mLimitlessModel, model.getCardStyleUniqueId());
                            mCardPresenter.setView(this);
                            getLimitlessData();
                            // The adapter's limitless buttons take their colours from this card's
                            // config.
                            mMultiCardViewAdapter.setButtonBackgroundColor(card.getCardConfig().getBg_btn_color());
                            mMultiCardViewAdapter.setButtonTextColor(card.getCardConfig().getTxt_btn_color());
                            mCards.add(card);

                            if (mOnIMultiCardListener != null) {
                                mOnIMultiCardListener.onCardSuccessLoaded(card);
                            }
                        }
                    } else {
                        if (mCardConfig != null) {
                            card = new CombineTemplateView(getContext(), model, mSearchKey, mCardConfig);
                        } else {
                            card = new CombineTemplateView(getContext(), model, mSearchKey, mCardStyle);
                        }

                        // The recent-used card is 40dp high, doubled to 80dp when the model shows
                        // its name and the config shows a header. Its index and model are kept so
                        // onResume can rebuild it with createRecentCard after onError removes it.
                        if (model.getCardStyleUniqueId() != null && model.getCardStyleUniqueId().equals(CardType.MULTI_RECENT)) {
                            ViewGroup.LayoutParams lps = card.getLayoutParams();
                            lps.width = LayoutParams.MATCH_PARENT;
                            int height = AdaptiveSizeUtil.dp2px(40);
                            if (model.isShowName() && card.getCardConfig().isShow_normal_card_header()) {
                                height = height * 2;
                            }
                            lps.height = height;
                            card.setLayoutParams(lps);

                            mRecentUsedCard = card;
                            mRecentUsedIndex = mCreateCardIndex;
                            mRecentUsedModel = model;
                        }
                        mCards.add(card);
                        card.setICardListener(this);
                        card.onCreate();
                    }
                }
                // Advances once per loop pass but never past the model count, so a later onCreate
                // resumes at the first unbuilt model.
                if (mCreateCardIndex < mQuickCardModels.size()) {
                    mCreateCardIndex++;
                }
            }
            // The adapter receives the whole card list after each batch, not only the new cards.
            mMultiCardViewAdapter.setCards(mCards);
        }
    }

    /**
     * Detaches the presenter, clears limitless items, stops the footer animators and removes this
     * view from its parent. It then destroys and unhooks each card, nulls mCards (which the other
     * callbacks check), releases the adapter and drops every listener.
     */
    @Override
    public void onDestroy() {
        if (mCardPresenter != null) {
            mCardPresenter.detachView();
        }

        if (mLimitlessModel != null) {
            mMultiCardViewAdapter.clearLimitlessItems();
        }

        mTv_loading.stopAnimator();
        mTv_loading.stopBackgroundAnimator();
        ((ViewGroup) mLoadMoreView).removeView(mTv_loading);

        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(MultiCardView.this);
        }

        if (mCards != null && mCards.size() > 0) {
            for (CombineTemplateView card : mCards) {
                card.onDestroy();
                card.setICardListener(null);
            }
            mCards.clear();
            mCards = null;
        }

        if (mMultiCardViewAdapter != null) {
            mMultiCardViewAdapter.release();
        }
        removeListener();
        mOnIMultiCardListener = null;
        if (getHandler() != null) {
            getHandler().removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mThemeObserver != null) {
            mThemeObserver.onViewDetached();
        }
    }

    /**
     * Removes a failing card from both the list and the adapter. Dropping the recent card
     * reference here is what lets onResume rebuild it. The external listener is told even when
     * view is null.
     */
    @Override
    public void onError(CombineTemplateView view) {
        if (mCards != null && view != null) {
            mCards.remove(view);
            mMultiCardViewAdapter.removeCard(view);
            mMultiCardViewAdapter.setCards(mCards);
            if (CardType.MULTI_RECENT.equals(view.getQuickCardModel().getCardStyleUniqueId())) {
                mRecentUsedCard = null;
            }
            view.onDestroy();
        }

        if (mOnIMultiCardListener != null) {
            mOnIMultiCardListener.onCardErrorLoaded(view);
        }
    }

    /**
     * Runs from the constructor. It inflates the layout, wires the recycler to a linear layout
     * manager and adds two footers, loading and back-to-top, both hidden until the scroll listener
     * or the presenter callbacks show them.
     */
    @Override
    public void onInit() {
        mThemeObserver = ThemeObserver.onViewCreate(this);
        mDayBackground = getBackground();
        LayoutParams lps = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(lps);
        mMultiCardView = LayoutInflater.from(getContext()).inflate(R.layout.multi_card_view, this, true);
        mPullRefreshLayout = (PtrPullRefreshLayout) mMultiCardView.findViewById(R.id.ptr_refresh_layout);
        mRec_multi_card = (MzRecyclerView) mMultiCardView.findViewById(R.id.rec_multi_card);
        mPullRefreshLayout.setLastRefreshTimeKey("ptrTimeKey");
        mPullRefreshLayout.setOptionalLastTimeDisplay(60, null);

        mMultiCardViewAdapter = new MultiCardAdapter(getContext());
        mRec_multi_card.setAdapter(mMultiCardViewAdapter);
        mRec_multi_card.setNestedScrollingEnabled(false);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRec_multi_card.setLayoutManager(mLayoutManager);


        mLoadMoreView = LayoutInflater.from(getContext()).inflate(R.layout.multi_list_loading_footer, mRec_multi_card, false);
        mTv_loading = (LoadingTextView) mLoadMoreView.findViewById(R.id.tv_loading);
        mTv_loading.setLoadText(getContext().getString(R.string.loading));
        mTv_loading.setLoadingTextColor(getContext().getResources().getColor(R.color.black_40));
        ((ThemeLoadingTextView) mTv_loading).setPaintTextSize(getResources().getDimension(R.dimen.txt_14SP));
        mMultiCardViewAdapter.addFooterView(mLoadMoreView);

        mBottomToTopView = LayoutInflater.from(getContext()).inflate(R.layout.multi_list_news_bottom_to_top, mRec_multi_card, false);
        mMultiCardViewAdapter.addFooterView(mBottomToTopView);
        mBottomToTopView.setVisibility(View.GONE);

        mLoadMoreView.setVisibility(View.GONE);
        initData();
        initListener();
    }

    @Override
    public void onPause() {
        if (mCards != null && mCards.size() > 0) {
            for (CombineTemplateView card : mCards) {
                card.onPause();
            }
        }
    }

    /**
     * Marks a limitless request as in flight and shows the loading footer. The text size is reset
     * to 14sp because loadFailure switches it to 16sp.
     */
    @Override
    public void onPrepareCard() {
        isLimitLessLoading = true;
        mBottomToTopView.setVisibility(GONE);
        ((ThemeLoadingTextView) mTv_loading).setPaintTextSize(getResources().getDimension(R.dimen.txt_14SP));
        mTv_loading.setLoadingStatus();
        mLoadMoreView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPrepareLoad(CombineTemplateView card) {
        if (mOnIMultiCardListener != null) {
            mOnIMultiCardListener.onCardPrepareLoaded(card);
        }
    }

    private CombineTemplateView mRecentUsedCard;
    private int mRecentUsedIndex;
    private QuickCardModel mRecentUsedModel;

    /**
     * Forwards resume to every card, then refreshes the recent-used card. If onError removed it
     * but its model is known, the card is rebuilt instead. Nothing happens while no cards exist.
     */
    @Override
    public void onResume() {
        if (mCards != null && mCards.size() > 0) {
            for (CombineTemplateView card : mCards) {
                card.onResume();
            }
            if (mRecentUsedCard != null) {
                mRecentUsedCard.onUpdate();
            } else if (mRecentUsedModel != null) {
                createRecentCard();
            }
        }
    }

    @Override
    public void onSuccessLoad(CombineTemplateView card) {
        if (mOnIMultiCardListener != null) {
            mOnIMultiCardListener.onCardSuccessLoaded(card);
        }
    }

    /**
     * Limitless cards restart paging from offset 0 instead of updating themselves; every other
     * card updates itself. The gathered item list is cleared only by the pull-refresh handler,
     * which does so before calling this.
     */
    @Override
    public void onUpdate() {
        if (mCards != null && mCards.size() > 0) {
            for (CombineTemplateView card : mCards) {
                if (card.mQuickCardModel.getCardStyleUniqueId() == (CardType.MULTI_LIMITLESS_BOTTOM)
                        || card.mQuickCardModel.getCardStyleUniqueId() == (CardType.MULTI_RANK_LIMITLESS_BOTTOM)
                        || card.mQuickCardModel.getCardStyleUniqueId() == (CardType.MULTI_FIND_LIMITLESS_BOTTOM)) {
                    mLimitLessIndex = 0;
                    getLimitlessData();
                } else {
                    card.onUpdate();
                }
            }
        }
    }

    /**
     * Debounced: removing the pending runnable before posting it again collapses rapid calls into
     * one run 200 ms after the last.
     */
    @Override
    public void onVisible() {
        LogUtility.d(TAG, "MultiCardView onVisible");
        removeCallbacks(updateRunnable);
        postDelayed(updateRunnable, 200);
    }

    /**
     * If the view is on screen, reports the page show, then updates every card (limitless cards
     * included, unlike onUpdate) and reruns the exposure checks.
     */
    Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            if (mRect == null) {
                mRect = new Rect();
            }
            if (getLocalVisibleRect(mRect) && mQuickCardModels != null && mQuickCardModels.size() > 0) {
                QuickCardReporter.getInstance().reportGamePageShow(AdaptiveSizeUtil.getPageName(getContext()),
                        "" + mQuickCardModels.get(0).getLongPlaceId());
                if (mCards != null) {
                    for (CombineTemplateView card : mCards) {
                        card.onUpdate();
                        CardLifeHelper.getInstance().onExpose(card);
                    }
                    if (isLimitLess) {
                        onLimitlessExposed(mCards.size());
                    }
                }
            }
        }
    };

    /**
     * Unregisters the list, click and pull listeners and the manager registration. The listener
     * fields are nulled after removal.
     */
    public void removeListener() {
        if (mRec_multi_card != null) {
            mRec_multi_card.removeOnLayoutChangeListener(mOnLayoutChangeListener);
            mRec_multi_card.removeOnScrollListener(mOnScrollListener);
        }
        mOnLayoutChangeListener = null;
        mOnScrollListener = null;

        if (mBottomToTopView != null) {
            mBottomToTopView.setOnClickListener(null);
        }
        if (mPullRefreshLayout != null) {
            mPullRefreshLayout.setOnPullRefreshListener(null);
            mPullRefreshLayout.setScrollOffsetListener(null);
        }

        QuickCardManager.getInstance().removeExposeGameTab(multiTabListener);
    }

    @Override
    public void onClickCallback(int type, int position) {

    }

    @Override
    public void onClose(CombineTemplateView view) {

    }

    @Override
    public void onExposed(CombineTemplateView view) {

    }

    @Override
    public void onHide() {

    }

    @Override
    public void onShow() {

    }

    /**
     * An empty page marks the end: back-to-top is shown and the loading footer hidden. A non-empty
     * page advances the offset by its size, so index 0 plus a page of 10 makes the next request
     * start at 10. A null model or content ends paging only in limitless mode. The in-flight flag
     * is cleared on every path.
     */
    @Override
    public void loadSuccess(QuickCardModel quickCardModel) {
        if (quickCardModel != null && quickCardModel.getContent() != null) {
            if (quickCardModel.getContent().size() == 0) {
                isLimitlessLoadFinished = true;
                mBottomToTopView.setVisibility(View.VISIBLE);
                mLoadMoreView.setVisibility(View.GONE);
            } else {
                mLimitLessIndex = mLimitLessIndex + quickCardModel.getContent().size();
                mLimitlessCardItemModels.addAll(quickCardModel.getContent());
                mMultiCardViewAdapter.setLimitlessItems(mLimitlessCardItemModels, mLimitLessType);
                mLimitlessModel.setContent(mLimitlessCardItemModels);
            }
        } else if (isLimitLess) {
            isLimitlessLoadFinished = true;
            mBottomToTopView.setVisibility(View.VISIBLE);
            mLoadMoreView.setVisibility(View.GONE);
        }

        isLimitLessLoading = false;
    }

    public void setBottomLoadingTextColor(int color) {
        if (mTv_loading != null) {
            mTv_loading.setLoadingTextColor(color);
        }
    }

    public void setBottomLoadingTextSize(float textSize) {
        if (mTv_loading != null && mTv_loading instanceof ThemeLoadingTextView) {
            ((ThemeLoadingTextView) mTv_loading).setPaintTextSize(textSize);
        }
    }


    /**
     * Swaps the back-to-top footer for a caller's view. The click handler is set again because
     * initListener wired only the default view. It stays hidden until the end of the list is
     * reached.
     */
    public void setBottomToTopView(View bottomToTopView) {
        if (this.mBottomToTopView != null) {
            mMultiCardViewAdapter.removeFooterView(this.mBottomToTopView);
        }
        this.mBottomToTopView = bottomToTopView;
        mMultiCardViewAdapter.addFooterView(this.mBottomToTopView);
        mBottomToTopView.setVisibility(View.GONE);
        mBottomToTopView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                QuickCardReporter.getInstance().reportBottomReturnTop();
                mRec_multi_card.smoothScrollToPosition(0);
            }
        });
    }


    public void setCardConfig(CardConfig cardConfig) {
        this.mCardConfig = cardConfig;
    }


    public void setCardStyle(CardCustomType cardStyle) {
        this.mCardStyle = cardStyle;
    }

    public void setLoadCountEachTime(int loadCountEachTime) {
        mLoadCountEachTime = loadCountEachTime;
    }

    /**
     * Adds the loading view over the content. onCreate hides it after loadingTimeout; with a
     * timeout of zero or less, onCreate never hides it.
     */
    public void setLoadingView(View mLoadingView, long loadingTimeout) {
        this.mLoadingView = mLoadingView;
        this.mLoadingTimeout = loadingTimeout;

        if (mLoadingView != null) {
            addView(this.mLoadingView);
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses the given view as the header, registering its inner news header as a UI handler when
     * that implements PtrUIHandler. The back tip starts hidden until an auto refresh with isBack
     * shows it.
     */
    public void setNewsRefreshHeader(View refreshHeaderView) {
        this.mRefreshHeader = refreshHeaderView;
        if (mRefreshHeader != null) {
            mNewsRefreshHeader = this.mRefreshHeader.findViewById(R.id.news_refresh_header_view);
            mPullRefreshLayout.setHeaderView(mRefreshHeader);
            if (mNewsRefreshHeader instanceof PtrUIHandler) {
                mPullRefreshLayout.addPtrUIHandler((PtrUIHandler) mNewsRefreshHeader);
            }
            mNewsBackTip = refreshHeaderView.findViewById(R.id.fr_news_ptr_back);
            if (mNewsBackTip != null) {
                mNewsBackTip.setVisibility(GONE);
            }

        }
    }

    public void setOnMultiCardListener(IMultiCardListener onMultiCardListener) {
        this.mOnIMultiCardListener = onMultiCardListener;
    }

    public void setQuickCardModels(List<QuickCardModel> quickCardModels) {
        mQuickCardModels = quickCardModels;
    }

    /**
     * Unlike setNewsRefreshHeader, registers the whole header view as the UI handler when it
     * implements PtrUIHandler.
     */
    public void setRefreshHeader(View refreshHeaderView) {
        this.mRefreshHeader = refreshHeaderView;
        if (mRefreshHeader != null) {
            mPullRefreshLayout.setHeaderView(this.mRefreshHeader);
            if (this.mRefreshHeader instanceof PtrUIHandler) {
                mPullRefreshLayout.addPtrUIHandler((PtrUIHandler) this.mRefreshHeader);
            }
        }
    }

    public void setSearchKey(String mSearchKey) {
        this.mSearchKey = mSearchKey;
    }

    /**
     * Day mode restores the background captured in onInit; night mode uses a fixed colour, and any
     * other mode leaves the background unchanged.
     */
    @Override
    public void updateTheme(ThemeMode themeMode) {
        if (ThemeMode.DAY_MODE.equals(themeMode)) {
            setBackground(mDayBackground);
        } else if (ThemeMode.NIGHT_MODE.equals(themeMode)) {
            setBackgroundResource(R.color.night_background_0);
        }
    }
}
