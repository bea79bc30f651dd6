/*
 * Hosts one merged quick card inside a vertical LinearLayout whose size, background and padding
 * come from the card config. onInit registers the view with the inherited card presenter and a new
 * active-card presenter, then reads the manager's shared model cache. onCreate and onUpdate choose
 * a load path by config type: type 2 asks the presenter for content (paged by index for the
 * limitless rank style), type 1 renders straight from the model or, on refresh, fetches by package
 * name. Results come back through loadSuccess or loadFailure, which merge content into
 * mQuickCardModel and then create the card through CreateCardContext, update it, or defer the
 * update until the card is shown. Active-card results are diffed against the manager's active list
 * to show, hide or update this view and to keep that list in step.
 */
package com.meizu.flyme.quickcardsdk.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meizu.flyme.quickcardsdk.QuickCardManager;
import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.mvp.view.ActiveCardCallbacks;
import com.meizu.flyme.quickcardsdk.mvp.view.CardDataLoader;
import com.meizu.flyme.quickcardsdk.presenter.ActiveCardPresenter;
import com.meizu.flyme.quickcardsdk.presenter.CardPresenter;
import com.meizu.flyme.quickcardsdk.builder.CardViewBuilder;
import com.meizu.flyme.quickcardsdk.card.CreateCardContext;
import com.meizu.flyme.quickcardsdk.card.cardholder.BaseHolder;
import com.meizu.flyme.quickcardsdk.config.CardConfig;
import com.meizu.flyme.quickcardsdk.config.CardCustomHelper;
import com.meizu.flyme.quickcardsdk.models.CardCustomType;
import com.meizu.flyme.quickcardsdk.models.CardType;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.theme.ThemeMode;
import com.meizu.flyme.quickcardsdk.theme.ThemeObserver;
import com.meizu.flyme.quickcardsdk.utils.LogUtility;
import com.meizu.flyme.quickcardsdk.utils.NetWorkUtil;
import com.meizu.flyme.quickcardsdk.utils.AdaptiveSizeUtil;
import com.meizu.flyme.quickcardsdk.utils.CardParamsFiller;
import com.meizu.flyme.quickcardsdk.utils.ModelDiffUtil;
import com.meizu.flyme.quickcardsdk.utils.StringUtil;
import com.meizu.flyme.quickcardsdk.utils.statistics.QuickCardReporter;
import com.meizu.flyme.quickcardsdk.view.entity.creator.ICreator;
import com.meizu.flyme.quickcardsdk.view.helper.CardLifeHelper;
import com.meizu.flyme.quickcardsdk.view.listener.ICardListener;
import com.meizu.flyme.quickcardsdk.view.listener.IOnExposedListener;
import com.meizu.flyme.quickcardsdk.widget.theme.ThemeAware;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 提供融合后组件的宿主view
 */
public class CombineTemplateView extends TemplateView implements ActiveCardCallbacks.ActiveCardView<List<QuickCardModel>>,
        CardDataLoader.CardDataCallback<QuickCardModel> , ThemeAware{
    /**
     * Log tag for every LogUtility call here except the per-entry diff log in updateActiveSuccess.
     */
    private static final String TAG = "QuickCardManager";

    /**
     * Built in onCreate only when the model is non-null; prepareCard, loadSuccess and onCardShow
     * use it without a null check, so they rely on onCreate having run first.
     */
    private CreateCardContext mCreateCardContext;
    private ActiveCardPresenter mActivePresenter; // present层
    /**
     * Shared cache from QuickCardManager, keyed by card cache key, assigned in onInit; prepareCard
     * reuses a cached model from it instead of showing the placeholder.
     */
    private ConcurrentHashMap<String, QuickCardModel> mDataMap;
    /**
     * A non-empty key hides the view at creation and is passed to CardParamsFiller for request
     * params.
     */
    private String higherSearchKey = "";
    protected Rect mRect;
    private LinearLayout mPlaceholder_item_view;
    private TextView mTv_placeholder_tip;
    private QuickCardModel mLimitlessModel;
    /**
     * Offset of the next page for the limitless rank card, advanced in loadSuccess by the number
     * of items received: 0 becomes 10 after a full first page of LIMITLESS_RANK_LENGTH items. Zero
     * also marks the first request, which triggers the show reports.
     */
    private int mLimitLessIndex = 0;
    /**
     * Counts limitless requests; it is pre-incremented before reporting, so the first report sends
     * "1".
     */
    private int mLimitLessUpdateTime = 0;
    /**
     * Page size sent as "len" with each limitless request.
     */
    private static final int LIMITLESS_RANK_LENGTH = 10;
    /**
     * Set only by the two four-argument constructors (the three-argument one delegates to one of
     * them); the two-argument constructor leaves it null, hence the null checks on attach and
     * detach.
     */
    private ThemeObserver mThemeObserver;

    /**
     * Keeps the empty search key and registers no theme observer.
     */
    public CombineTemplateView(Context context, QuickCardModel quickCardModel) {
        super(context, quickCardModel);
    }

    public CombineTemplateView(Context context, QuickCardModel quickCardModel, String higherSearchKey) {
        this(context, quickCardModel, higherSearchKey, CardCustomHelper.getInstance().getDefaultCardCustom());
    }

    public CombineTemplateView(Context context, QuickCardModel quickCardModel, String higherSearchKey, CardConfig cardConfig) {
        super(context, null, quickCardModel, cardConfig);
        mThemeObserver = ThemeObserver.onViewCreate(this);
        this.higherSearchKey = higherSearchKey;
    }

    public CombineTemplateView(Context context, QuickCardModel quickCardModel, String higherSearchKey, CardCustomType cardCustomType) {
        super(context, null, quickCardModel, cardCustomType);
        mThemeObserver = ThemeObserver.onViewCreate(this);
        this.higherSearchKey = higherSearchKey;
    }


    @Override
    public void onInit() {
        initPresenter();
        setGravity(Gravity.CENTER);
        setContainerBG();
        mDataMap = QuickCardManager.getInstance().getDataMap();

    }

    @Override
    public void onCreate() {
        // The isCreated guard makes repeated calls no-ops once prepareCard has marked the card
        // created.
        if (!isCreated) {
            super.onCreate();
            // In this file only the ADD branch of executeActiveCardTask makes the view visible
            // again.
            if (!StringUtil.isEmpty(higherSearchKey)) {
                setVisibility(GONE);
            }
            // Must run before any load: it builds the holder and the placeholder that prepareCard
            // and loadFailure use.
            initView();
            if (mQuickCardModel != null) {
                mCreateCardContext = new CreateCardContext(getContext(), this);
                // Type 2 fetches content through the presenter; type 1 renders the model as given,
                // keyed by its package name.
                if (mQuickCardModel.getConfigType() == 2) {
                    HashMap<String, Object> params = new HashMap<>();
                    CardParamsFiller.fillParams(params, mQuickCardModel, higherSearchKey);

                    //bottom three limitless card binding module from page index,and the page will plus with request complete once time.
                    if (mQuickCardModel.getCardStyleUniqueId().equals(CardType.MULTI_RANK_LIMITLESS_BOTTOM)) {
                        // The limitless rank style requests by page index and length instead of
                        // the filled params.
                        getLimitlessData();
                    } else {
                        ((CardPresenter) mPresenter).load(params, !mQuickCardModel.isActivity());
                    }

                } else if (mQuickCardModel.getConfigType() == 1) {
                    // The cache key is set before setView so prepareCard looks up mDataMap by
                    // package name.
                    mQuickCardModel.setCardCacheKey(mQuickCardModel.getPackageName());
                    setView();
                }
            }

        }

    }

    @Override
    public void onUpdate() {
        // Runs only after creation and while the refresh flag is set.
        if (isCreated && isRefresh) {
            super.onUpdate();
            if (mQuickCardModel != null) {
                // Activity cards refetch through the active presenter; results return through
                // updateActiveSuccess.
                if (mQuickCardModel.isActivity()) {
                    // activity组件合并 后续进行处理
                    mActivePresenter.fetchCards();
                } else {
                    if (mQuickCardModel.getConfigType() == 2) {
                        HashMap<String, Object> params = new HashMap<>();
                        CardParamsFiller.fillParams(params, mQuickCardModel, higherSearchKey);
                        //bottom three limitless card binding module from page index,and the page will plus with request complete once time.
                        if (mQuickCardModel.getCardStyleUniqueId().equals(CardType.MULTI_RANK_LIMITLESS_BOTTOM)) {
                            getLimitlessData();
                        } else {
                            ((CardPresenter) mPresenter).load(params, !mQuickCardModel.isActivity());
                        }

                    } else if (mQuickCardModel.getConfigType() == 1) {
                        // Unlike onCreate, a type 1 refresh fetches the model remotely by package
                        // name.
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("packageName", mQuickCardModel.getPackageName());
                        mQuickCardModel.setCardCacheKey(mQuickCardModel.getPackageName());
                        ((CardPresenter) mPresenter).loadRemote("fetchByPackageName", params, !mQuickCardModel.isActivity());

                    }
                }
            }

            LogUtility.d(TAG, "Refresh success");
        }

    }

    @Override
    public void onDestroy() {
        // Releases the card built by CreateCardContext and detaches this view from the active
        // presenter created in initPresenter.
        super.onDestroy();

        if (mCreateCardContext != null)
            mCreateCardContext.destroyCard();
        if (mActivePresenter != null) {
            mActivePresenter.detachView();
        }
    }

    @Override
    protected void onCardHide() {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The observer is null when the two-argument constructor was used.
        if (mThemeObserver != null) {
            mThemeObserver.onViewAttached(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mThemeObserver != null) {
            mThemeObserver.onViewDetached();
        }
    }

    @Override
    protected void onCardShow() {
        // Any listener set on this view must also implement IOnExposedListener, or this cast
        // throws ClassCastException.
        if (mICardListener != null) {
            ((IOnExposedListener) mICardListener).onExposed(this);
        }
        // Applies data that arrived while the card was hidden, then clears the flag so it is
        // applied once.
        if (isDataRefreshViewNotUpdate) {//刷新数据case
            mCreateCardContext.updateCard(mQuickCardModel);
            isDataRefreshViewNotUpdate = false;
        }
    }

   private static class UpdateRunnable implements Runnable {
        private WeakReference<CombineTemplateView> weakContainer;

        private UpdateRunnable(CombineTemplateView cardView) {
            this.weakContainer = new WeakReference<CombineTemplateView>(cardView);
        }

        @Override
        public void run() {
            if (weakContainer.get() != null)
                weakContainer.get().onUpdate();
        }
    }

    @Override
    public void onActivePrepareCard() {

    }


    @Override
    public void onPrepareCard() {
        prepareCard();
    }

    /**
     * 预加载占位view
     */
    private void prepareCard() {
        // The listener is notified on every call, even when the card already exists.
        if (mICardListener != null) {
            mICardListener.onPrepareLoad(this);
        }
        if (!isCreated) {
            // A cache hit replaces the current model and builds the card at once, skipping the
            // placeholder.
            QuickCardModel cachedModel = mDataMap.get(mQuickCardModel.getCardCacheKey());
            if (cachedModel != null) {
                setQuickCardModel(cachedModel);
                mCreateCardContext.createCard(cachedModel);

            } else {//不存在缓存的走这，占位view
                // On a miss, the placeholder is added and registered under ENTITY so it is found
                // like an entity view.
                addView(mPlaceholder_item_view);
                getBuildMap().put(ENTITY, mPlaceholder_item_view); // 占位item特需key为 entity
                // The tip reads as loading when the network is up and as no network otherwise.
                if (NetWorkUtil.isNetworkAvailable()) {
                    if (mTv_placeholder_tip != null)
                        mTv_placeholder_tip.setText(R.string.data_loading);
                } else {
                    if (mTv_placeholder_tip != null)
                        mTv_placeholder_tip.setText(R.string.no_net);
                }

            }
            // Set in both branches, so later calls only repeat the listener notification.
            isCreated = true;
        }
    }

    @Override
    public void loadFailure(String errorInfo) {
        // Creators each handle the failure; with none, the card listener's onError is called
        // instead. The placeholder tip is updated either way.
        if (getCreators().size() > 0) {
            for (ICreator creator : getCreators()) {
                creator.loadFailure(this);
            }
        } else {
            if (getICardListener() != null) {
                getICardListener().onError(this);
            }
        }
        // Distinguishes a failed load with network from having no network at all.
        if (NetWorkUtil.isNetworkAvailable()) {
            if (mTv_placeholder_tip != null)
                mTv_placeholder_tip.setText(R.string.load_failure);
        } else {
            if (mTv_placeholder_tip != null)
                mTv_placeholder_tip.setText(R.string.no_net);
        }
        LogUtility.d(TAG, errorInfo);
    }

    @Override
    public void loadSuccess(QuickCardModel t) {
        // A null result is routed to loadFailure with a fixed message and nothing else changes.
        if (t == null) { // 数据请求为空case
            loadFailure("没有数据");
            return;
        }
        // Hides the placeholder once real data exists.
        if (mPlaceholder_item_view != null && mPlaceholder_item_view.getVisibility() == VISIBLE) {//隐藏占位view
            mPlaceholder_item_view.setVisibility(GONE);
        }

        if (mICardListener != null) {
            mICardListener.onSuccessLoad(this);
        }
        // For type 2, the limitless rank style appends each page (index 10 plus a page of 10 items
        // gives 20, and the content list grows to 20) while other styles replace their content;
        // button config and show max are copied in both cases. Type 1 replaces the whole model.
        if(mQuickCardModel.getConfigType()==2){
            if (mQuickCardModel.getCardStyleUniqueId().equals(CardType.MULTI_RANK_LIMITLESS_BOTTOM)) {
                //limitless need to add rank model content
                mLimitLessIndex += t.getContent().size();
                mQuickCardModel.getContent().addAll(t.getContent());
            } else {
                mQuickCardModel.setContent(t.getContent());
            }
            mQuickCardModel.setButtonConfig(t.getButtonConfig());
            mQuickCardModel.setShowMax(t.getShowMax());
        }else if (mQuickCardModel.getConfigType() == 1) {
            setQuickCardModel(t);
        }


        // The first success builds the card and schedules one exposure check 500 ms later,
        // cancelling any pending one. Later successes update only type 2 cards, right away if
        // shown or on the next onCardShow otherwise.
        if (!isCreateSuccessed) {
            // 尚未创建成功，直接createCard
            mCreateCardContext.createCard(mQuickCardModel);
            removeCallbacks(exposedRunnable);
            postDelayed(exposedRunnable,500);
        } else {
            if (mQuickCardModel.getConfigType() == 2) {
                if (!isShow) {//没有onShow不刷新，延后到onCardShow中刷新
                    isDataRefreshViewNotUpdate = true;
                } else {
                    mCreateCardContext.updateCard(mQuickCardModel);
                }

            }
        }
    }

    /**
     * Reschedules the exposure check, so calls within 500 ms of each other collapse into one
     * check.
     */
    public void exposedForwardly(){
        removeCallbacks(exposedRunnable);
        postDelayed(exposedRunnable,500);
    }
    /**
     * Reports exposure only when some part of the view is visible on screen and a model exists;
     * mRect is reused across runs.
     */
    Runnable exposedRunnable = new Runnable() {
        @Override
        public void run() {
            if (mRect == null)
                mRect = new Rect();
            if (CombineTemplateView.this.getLocalVisibleRect(mRect) && mQuickCardModel != null) { //组件是否曝光
                CardLifeHelper.getInstance().onExpose(CombineTemplateView.this);
            }
        }
    };

    /**
     * adaptDefault must come first because it creates the holder used on the last line; the
     * placeholder is inflated unattached and is added only in prepareCard.
     */
    private void initView() {
        adaptDefault();
        mPlaceholder_item_view = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.placeholder_item_view, this, false);
        mTv_placeholder_tip = mPlaceholder_item_view.findViewById(R.id.tv_placeholder_tip);
        getHolder().entity_tv_placeholder_tip = mTv_placeholder_tip;

    }

    /**
     * mPresenter comes from the base class; the active presenter is created here for every
     * instance.
     */
    private void initPresenter() {
        mPresenter.setView(this);

        mActivePresenter = new ActiveCardPresenter();
        mActivePresenter.setView(this);
    }

    /**
     * 设置容器的尺寸、背景和内边距
     */
    private void setContainerBG() {
        // Also called from adaptDefault for the game styles, after the config may have been
        // switched.
        setLayoutParams(new LinearLayout.LayoutParams(
                getCardConfig().getCard_container_width(), getCardConfig().getCard_container_height()));
        setOrientation(LinearLayout.VERTICAL);
        setBackground(getContext().getResources().getDrawable(getCardConfig().getCard_container_bg()));
        int padding = getCardConfig().getCard_container_padding();
        setPadding(padding, padding, padding,padding);
        setRound(false);
    }

    /**
     * 创建单个组件视图
     */
    public void setView() {
        // Does nothing without a model; otherwise shows the cached model or the placeholder first,
        // then builds the card from the current model.
        if (mQuickCardModel != null) {
            prepareCard();
            mCreateCardContext.createCard(mQuickCardModel);
            if (!isCreated)
                isCreated = true;
        }

    }

    /**
     * mLimitLessIndex advances only in loadSuccess, so the offset sent here equals the number of
     * items received so far. Show reports fire only for the first page, and every call reports the
     * incremented request count.
     */
    public void getLimitlessData() {
        if (mPresenter != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("index", mLimitLessIndex);
            map.put("len", LIMITLESS_RANK_LENGTH);
            ((CardPresenter) mPresenter).load(map, false);
            if (mLimitLessIndex == 0) {//start request  first page，mean qs_show statics
                QuickCardReporter.getInstance().reportShowQuickCard(mQuickCardModel);
                QuickCardReporter.getInstance().reportShowCoreCard(mQuickCardModel);
            }
            QuickCardReporter.getInstance().reportBottomMoreUpdate(++mLimitLessUpdateTime + "");

        }
    }

    @Override
    public void updateActiveSuccess(List<QuickCardModel> quickCardModels) {
        final List<QuickCardModel> activeList = QuickCardManager.getInstance().getActiveList();
        final Map<QuickCardModel, Integer> executeMap = ModelDiffUtil.diff(activeList, quickCardModels, new ModelDiffUtil.ModelComparator() {
            @Override
            public boolean isSame(QuickCardModel oldData, QuickCardModel newData) {
                return oldData.getPackageName().equals(newData.getPackageName());
            }
        });
        LogUtility.d(TAG, "size---" + activeList.size());
        LogUtility.d(TAG, "size---" + quickCardModels.size());

        for (Map.Entry<QuickCardModel, Integer> entry : executeMap.entrySet()) {
            executeActiveCardTask(entry);
            LogUtility.d("executeMap", entry.getKey().getPackageName() + "--" + entry.getValue());
        }
    }

    /**
     * ADD and REMOVE act only when the entry's package matches this view's model, changing
     * visibility and the shared active list together.
     */
    private void executeActiveCardTask(Map.Entry<QuickCardModel, Integer> entry) {
        if (entry == null) return;
        List<QuickCardModel> activeList = QuickCardManager.getInstance().getActiveList();
        switch (entry.getValue()) {
            case ModelDiffUtil.ADD:
                QuickCardModel addRecord = entry.getKey();
                if (mQuickCardModel.getPackageName().equals(addRecord.getPackageName())) {
                    LogUtility.d(TAG, addRecord.getPackageName() + "--" + entry.getValue());
                    this.setVisibility(VISIBLE);
                    executeActiveCardUpdate(addRecord);
                    onShow();
                    activeList.add(addRecord);
                }

                break;

            case ModelDiffUtil.REMOVE:
                QuickCardModel removeRecord = entry.getKey();
                if (mQuickCardModel.getPackageName().equals(removeRecord.getPackageName())) {
                    this.setVisibility(GONE);
                    onHide();
                    activeList.remove(removeRecord);
                }
                break;

            // The update itself is ignored for other packages, but the active list entry is
            // replaced for any matching package.
            case ModelDiffUtil.UPDATE:
                QuickCardModel updateRecord = entry.getKey();
                executeActiveCardUpdate(updateRecord);

                // Iterates a copy because removing from activeList while iterating it would throw
                // ConcurrentModificationException.
                List<QuickCardModel> quickCardModels = new ArrayList<>(activeList);
                for (QuickCardModel quickCardModel : quickCardModels) {
                    if (quickCardModel.getPackageName().equals(updateRecord.getPackageName())) {
                        activeList.remove(quickCardModel);
                        activeList.add(updateRecord);
                    }
                }
                break;
        }

    }

    /**
     * Replaces the model only for this view's package; type 1 rebuilds the view from it, type 2
     * reloads content with freshly filled params.
     */
    private void executeActiveCardUpdate(QuickCardModel updateRecord) {
        if (updateRecord.getPackageName().equals(mQuickCardModel.getPackageName())) {
            setQuickCardModel(updateRecord);
            if (mQuickCardModel.getConfigType() == 1) {
                mQuickCardModel.setCardCacheKey(mQuickCardModel.getPackageName());
                mCreateCardContext.updateCard(mQuickCardModel);
            } else if (updateRecord.getConfigType() == 2) {
                HashMap<String, Object> params = new HashMap<>();
                CardParamsFiller.fillParams(params, mQuickCardModel, higherSearchKey);
                ((CardPresenter) mPresenter).load(params, mQuickCardModel.isActivity());

            }
        }
    }

    /**
     * A failed active-card fetch hides the card.
     */
    public void loadActiveFailure(String errorInfo) {
        this.setVisibility(GONE);
        onHide();
        LogUtility.d(TAG, errorInfo);
    }

    @Override
    public void updateTheme(ThemeMode currentThemeMode) {
        if (ThemeMode.DAY_MODE.equals(currentThemeMode)) {
            setBackground(getContext().getResources().getDrawable(getCardConfig().getCard_container_bg()));
        } else {
            if (ThemeMode.NIGHT_MODE.equals(currentThemeMode)) {
                setBackgroundResource(R.color.night_background_0);
            }
        }
    }

    /**
     * 设置本地默认值
     */
    private void adaptDefault() {

        setHolder(new BaseHolder());
        CardType cardType = mQuickCardModel.getCardStyleUniqueId();
        boolean isShowCardHeader = getCardConfig().isShow_normal_card_header();
        if (cardType == null) return;
        switch (cardType) {
            case BIG_ICON:
            case MULTI_BANNER: //多图轮播
            case MULTI_LIMITLESS_BOTTOM:// 无边界综合体
            case MULTI_RANK_LIMITLESS_BOTTOM: //无边界榜单
            case MULTI_FIND_LIMITLESS_BOTTOM: //无边界发现
            case MULTI_TWO_IMAGE: //多图(3:4) 两图
            case MULTI_GAME_COLOR: // 游戏配色
            case MULTI_SLIDE_RECOMMEND: //多图 无角标
            case MULTI_RECENT: // 多图 最近点击
            case BROWSER_ROW_RECOMMEND://浏览器横向推荐
                new CardViewBuilder(getContext(), this).build();
                break;
            case MULTI_WELL: //综合体
            case WELL2: //综合体 多图
            case MULTI_ROW_MULTI_COLUMN:
            case MULTI_LENGTH_COLUMN_NEWS:
                if (isShowCardHeader) {
                    new CardViewBuilder(getContext(), CombineTemplateView.this).addButton(new CardViewBuilder.ButtonBuilder().setLabel(mQuickCardModel.getName())).build();
                } else {
                    new CardViewBuilder(getContext(), CombineTemplateView.this).build();
                }

                break;
            case GAME_RIGHT_OVER:
            case GAME_LARGE_IMAGE:
                if ("com.android.calendar".equals(AdaptiveSizeUtil.getPackageName(getContext()))) {
                    CardCustomHelper.getInstance().setCardCustom(getCardConfig(), CardCustomType.FLYME_GAME);
                }
                setContainerBG();
                if (cardType.equals(CardType.GAME_RIGHT_OVER) && isShowCardHeader) {
                    new CardViewBuilder(getContext(), CombineTemplateView.this).addButton(new CardViewBuilder.ButtonBuilder().setLabel(mQuickCardModel.getName())).build();
                } else {
                    new CardViewBuilder(getContext(), CombineTemplateView.this).build();
                }
                break;
            default:
                new CardViewBuilder(getContext(), CombineTemplateView.this).addButton(new CardViewBuilder.ButtonBuilder().setLabel(mQuickCardModel.getName()).setAction(mQuickCardModel.getIconUrl())).build();
        }
    }
}
