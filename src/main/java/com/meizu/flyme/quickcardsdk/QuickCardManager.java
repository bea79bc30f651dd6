/*
 * Singleton entry point that a host app initializes once with a Context and then uses to fetch
 * quick cards and relay host events. Most request methods put parameters into a map and pass it to
 * CardRequestManager with a *Net adapter that wraps the caller's callback, while a few hand the
 * work to a CardViewRequest. Listeners for banner foreground/background, tab exposure and the
 * "more games" click are held through WeakReferences, and each event is passed on only to
 * listeners that are still alive. initSDK must run before getContext is used, because it stores
 * the context, the parent host name and the core type that isSupportQuickAppService relies on.
 */
package com.meizu.flyme.quickcardsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.meizu.flyme.quickcardsdk.config.CardCustomHelper;
import com.meizu.flyme.quickcardsdk.update.CardListUpdater;
import com.meizu.flyme.quickcardsdk.update.DataCallback;
import com.meizu.flyme.quickcardsdk.models.CardCustomType;
import com.meizu.flyme.quickcardsdk.models.CardViewRequest;
import com.meizu.flyme.quickcardsdk.models.HotWordsModel;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.models.RecommandModel;
import com.meizu.flyme.quickcardsdk.models.SearchModel;
import com.meizu.flyme.quickcardsdk.net.CardRequestManager;
import com.meizu.flyme.quickcardsdk.net.INet;
import com.meizu.flyme.quickcardsdk.net.callback.CreateCallBack;
import com.meizu.flyme.quickcardsdk.net.callback.GetModelListCallback;
import com.meizu.flyme.quickcardsdk.theme.ThemeHelper;
import com.meizu.flyme.quickcardsdk.theme.ThemeMode;
import com.meizu.flyme.quickcardsdk.utils.AdaptiveSizeUtil;
import com.meizu.flyme.quickcardsdk.utils.AppLifecycleObserver;
import com.meizu.flyme.quickcardsdk.utils.CardParamsFiller;
import com.meizu.flyme.quickcardsdk.utils.DebugUtil;
import com.meizu.flyme.quickcardsdk.utils.DeviceUtil;
import com.meizu.flyme.quickcardsdk.utils.HapticFeedbackHelper;
import com.meizu.flyme.quickcardsdk.utils.LogUtility;
import com.meizu.flyme.quickcardsdk.utils.QuickAppCore;
import com.meizu.flyme.quickcardsdk.utils.QuickAppPlatformUtil;
import com.meizu.flyme.quickcardsdk.utils.SPHelper;
import com.meizu.flyme.quickcardsdk.utils.quickapp.InstallManager;
import com.meizu.flyme.quickcardsdk.utils.statistics.QuickCardReporter;
import com.meizu.flyme.quickcardsdk.view.CombineTemplateView;
import com.meizu.flyme.quickcardsdk.view.MultiCardView;
import com.meizu.flyme.quickcardsdk.view.listener.IMultiCardBannerListener;
import com.meizu.flyme.quickcardsdk.view.listener.IMultiCardTabListener;
import com.meizu.flyme.quickcardsdk.view.listener.IOnClickMoreGameListener;
import com.meizu.flyme.quickcardsdk.view.listener.RecentlyCallback;
import com.meizu.flyme.quickcardsdk.view.net.CreateViewListNet;
import com.meizu.flyme.quickcardsdk.view.net.CreateViewNet;
import com.meizu.flyme.quickcardsdk.view.net.ModelListNet;
import com.meizu.flyme.quickcardsdk.view.net.PackageNameAndSearchKeyNet;
import com.meizu.flyme.quickcardsdk.view.net.remote.RemoteCardDataListNet;
import com.meizu.flyme.quickcardsdk.view.net.remote.RemoteCardDataNet;
import com.meizu.flyme.quickcardsdk.view.net.remote.RemoteViewNet;
import com.meizu.flyme.quickcardsdk.view.remote.RemoteCardModelData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 管理器
 */
public class QuickCardManager {
    private static final String TAG = "QuickCardManager";
    /**
     * Set only by initSDK; getContext throws while this is still null.
     */
    private Context mContext;
    /**
     * Created on the first getRecentlyGames call and reused by every later call.
     */
    private CardListUpdater mRecentUpdater;
    /**
     * Filled by initSDK from AdaptiveSizeUtil.getHostName(4); null until then.
     */
    private String mParentHostName;
    /**
     * Weak references keep this manager from holding listeners alive. The list is created on the
     * first add, so it stays null until a listener registers.
     */
    private List<WeakReference<IMultiCardBannerListener>> cardBannerListeners;
    private List<WeakReference<IMultiCardTabListener>> cardTabListeners;
    private WeakReference<IOnClickMoreGameListener> clickMoreGameListener;
    /**
     * Index into QuickAppCore.PACKAGE_NAMES and SERVICE_CLASS_NAMES: 1 when HapticFeedbackHelper
     * finds the quick-app core, otherwise 0. It can also be overwritten through setCoreType.
     */
    private int coreType = 0;
    /**
     * Concurrent map handed out by getDataMap so callers on different threads can share entries;
     * the shown code never writes to it itself.
     */
    private ConcurrentHashMap<String, QuickCardModel> mDataMap =
            new ConcurrentHashMap<>();
    private List<QuickCardModel> activeList;

    /**
     * Holder idiom: the JVM creates the instance once, on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static final QuickCardManager instance = new QuickCardManager();
    }

    /**
     * If the check throws, the error is logged and coreType keeps its previous value (0 on a fresh
     * instance).
     */
    private void detectCoreType(Context context) {
        try {
            if (HapticFeedbackHelper.hasQuickAppCore(context)) {
                coreType = 1;
            } else {
                coreType = 0;
            }
        } catch (Exception e) {
            Log.e(TAG, "error:" + e.getMessage());
        }
    }

    public int getQuickAppPlatformVersion(Context context) {
        return QuickAppPlatformUtil.getQuickAppPlatformVersion(context);
    }

    public void getMultiCardView(CardViewRequest cardViewRequest,
                                 CreateCallBack<MultiCardView> createCallBack) {
        cardViewRequest.executeMultiCardView(createCallBack);
    }

    public void getQuickCard(CardViewRequest cardViewRequest, CreateCallBack<CombineTemplateView> createCallBack) {
        cardViewRequest.executeCard(createCallBack);
    }

    /**
     * Only the package name is sent, with the boolean flag true; CreateViewNet turns the response
     * into the result given to callBack.
     */
    public void getQuickCardByCardPackageName(Context context, String packageName,
                                              CreateCallBack<CombineTemplateView> callBack) {
        Map<String, Object> mediaMap = new HashMap<>();
        mediaMap.put("packageName", packageName);
        CreateViewNet net = new CreateViewNet(context, callBack);
        CardRequestManager.getInstance().request("fetchByPackageName", mediaMap, true, net);
    }

    /**
     * Uses the same endpoint and map as getQuickCardByCardPackageName. searchKey is not sent to
     * the server; PackageNameAndSearchKeyNet gets it and applies it while handling the response.
     */
    public void getQuickCardByCardPackageNameAndSearchKey(Context context, String packageName, String searchKey,
                                                          CreateCallBack<CombineTemplateView> callBack) {
        Map<String, Object> mediaMap = new HashMap<>();
        mediaMap.put("packageName", packageName);
        PackageNameAndSearchKeyNet net = new PackageNameAndSearchKeyNet(context, searchKey, callBack);
        CardRequestManager.getInstance().request("fetchByPackageName", mediaMap, true, net);
    }

    public void getQuickCardList(CardViewRequest cardViewRequest,
                                 CreateCallBack<List<CombineTemplateView>> createCallBack) {
        cardViewRequest.executeCardList(createCallBack);
    }

    /**
     * get all QuickCard into special media
     *
     * @param context
     * @param mediaPackageName
     * @param callBack
     */
    public void getQuickCardListById(Context context, String mediaPackageName, List<Long> placeIds,
                                     GetModelListCallback callBack) {
        // The platform version is sent as a string (for example 1070 becomes "1070"), while
        // placeIds goes in as the list object itself. This uses the request overload that takes no
        // boolean flag.
        Map<String, Object> mediaMap = new HashMap<>();
        int platformVersion = QuickAppPlatformUtil.getQuickAppPlatformVersion(context);
        mediaMap.put("platformVersion", platformVersion + "");
        mediaMap.put("mediaPackageName", mediaPackageName);
        mediaMap.put("placeIds", placeIds);
        ModelListNet net = new ModelListNet(callBack);
        CardRequestManager.getInstance().request("fetchByPlaces", mediaMap, net);
    }

    /**
     * No parameters are sent; "fetchAll" is requested with the flag true.
     */
    public void getAllQuickCard(GetModelListCallback callBack) {
        ModelListNet net = new ModelListNet(callBack);
        CardRequestManager.getInstance().request("fetchAll", true, net);
    }

    /**
     * get QuickCard into special media
     */
    public void getRemoteQuickCardById(Context context, String mediaPackageName, long placeId,
                                       CreateCallBack<List<RemoteCardModelData>> callBack) {
        // The single placeId is wrapped in a one-element list so the same "fetchByPlaces" request
        // as getQuickCardListById can be reused. For example, placeId 12 is sent as placeIds [12],
        // and the answer still arrives as a list.
        Map<String, Object> mediaMap = new HashMap<>();
        List<Long> list = new ArrayList<>();
        list.add(placeId);
        int platformVersion = QuickAppPlatformUtil.getQuickAppPlatformVersion(context);
        mediaMap.put("platformVersion", platformVersion + "");
        mediaMap.put("mediaPackageName", mediaPackageName);
        mediaMap.put("placeIds", list);
        RemoteCardDataListNet net = new RemoteCardDataListNet(callBack);
        CardRequestManager.getInstance().request("fetchByPlaces", mediaMap, net);
    }

    public void getRemoteQuickCardByIdAndCardPackageName(Context context, String mediaPackageName, String cardPackageName, long placeId,
                                       CreateCallBack<RemoteCardModelData> callBack) {
        // Unlike getRemoteQuickCardById, the place goes under the singular key "placeId" as a
        // string, together with the card package under "cardPn". The request goes to
        // "fetchByCardPn" with the flag false and yields one RemoteCardModelData.
        Map<String, Object> mediaMap = new HashMap<>();
        int platformVersion = QuickAppPlatformUtil.getQuickAppPlatformVersion(context);
        mediaMap.put("platformVersion", platformVersion + "");
        mediaMap.put("mediaPackageName", mediaPackageName);
        mediaMap.put("cardPn", cardPackageName);
        mediaMap.put("placeId", placeId + "");
        RemoteCardDataNet net = new RemoteCardDataNet(callBack);
        CardRequestManager.getInstance().request("fetchByCardPn", mediaMap, false, net);
    }

    /**
     * get QuickCard into special media
     */
    public void getRemoteQuickCard(Context context, String mediaPackageName,
                                   CreateCallBack<List<RemoteCardModelData>> callBack) {
        // Sends no place filter, so the request covers the whole media package through
        // "fetchByMedia".
        Map<String, Object> mediaMap = new HashMap<>();
        int platformVersion = QuickAppPlatformUtil.getQuickAppPlatformVersion(context);
        mediaMap.put("platformVersion", platformVersion + "");
        mediaMap.put("mediaPackageName", mediaPackageName);
        RemoteCardDataListNet net = new RemoteCardDataListNet(callBack);
        CardRequestManager.getInstance().request("fetchByMedia", mediaMap, net);
    }

    /**
     * The model inside data feeds both the RemoteViewNet and the parameter map. fillParams must
     * fill the map before initRemoteCard receives it.
     */
    public void getRemoteViews(Context context, RemoteCardModelData data, CreateCallBack<RemoteViews> callBack) {
        HashMap<String, Object> map = new HashMap<>();
        RemoteViewNet net = new RemoteViewNet(context, data.getQuickCardModel(), callBack);
        CardParamsFiller.fillParams(map, data.getQuickCardModel(), null);
        data.initRemoteCard(map, net);
    }

    public void getQuickCardByKeyWord(Context context, String keyword, int limit,
                                      CreateCallBack<List<CombineTemplateView>> callBack) {
        // Every value is a string, which is why requestMap is used. The page is fixed at "0" and
        // the limit is converted to text, so 5 becomes "5".
        HashMap<String, String> queryMap = new HashMap<>();
        queryMap.put("keyword", keyword);
        queryMap.put("page", "0");
        queryMap.put("limit", limit + "");
        CreateViewListNet net = new CreateViewListNet(context, callBack);
        CardRequestManager.getInstance().requestMap("search", queryMap, net);
    }

    /**
     * get search hot word
     *
     * @param map
     * @param iNet
     */
    public void getQuickCardHotKey(HashMap<String, Object> map, INet<List<HotWordsModel>> iNet) {
        // A null map is replaced with these defaults. A map passed in by the caller is sent as it
        // is, with no defaults merged into it.
        if (map == null) {
            map = new HashMap<>();
            map.put("location", "default");
            map.put("source", 1);
            map.put("needGame", 1);
            map.put("needNoHap", 1);
        }
        CardRequestManager.getInstance().requestByPath("api/public/zr/game/common/hotword",
                map, iNet);
    }

    /**
     * Walks the list by index and skips entries whose referent has been collected; those dead
     * entries stay in the list.
     */
    public void onBannerCardFront() {
        if (cardBannerListeners != null && cardBannerListeners.size() > 0) {
            for (int i = 0; i < cardBannerListeners.size(); i++) {
                if (cardBannerListeners.get(i) != null && cardBannerListeners.get(i).get() != null) {
                    cardBannerListeners.get(i).get().onFront();
                }
            }
        }
    }

    /**
     * Same walk as onBannerCardFront, calling onBack on each live listener.
     */
    public void onBannerCardBack() {
        if (cardBannerListeners != null && cardBannerListeners.size() > 0) {
            for (int i = 0; i < cardBannerListeners.size(); i++) {
                if (cardBannerListeners.get(i) != null && cardBannerListeners.get(i).get() != null) {
                    cardBannerListeners.get(i).get().onBack();
                }
            }
        }
    }

    /**
     * Only one listener is kept; setting a new one replaces the previous one.
     */
    public void setClickMoreGameListener(WeakReference<IOnClickMoreGameListener> clickMoreGameListener) {
        this.clickMoreGameListener = clickMoreGameListener;
    }

    /**
     * Does nothing when no listener was set or its referent has been collected.
     */
    public void onClickMoreGame() {
        if (clickMoreGameListener != null && clickMoreGameListener.get() != null) {
            clickMoreGameListener.get().onClickMore();
        }
    }

    /**
     * WeakReference keeps Object identity equality, so remove matches only this same reference
     * object. Removing first means re-adding the same reference moves it to the end instead of
     * duplicating it. A reference that is already cleared is ignored.
     */
    public void addCardBackListener(WeakReference<IMultiCardBannerListener> cardBackListener) {
        if (cardBannerListeners == null) {
            cardBannerListeners = new ArrayList<WeakReference<IMultiCardBannerListener>>();
        }
        if (cardBackListener != null && cardBackListener.get() != null) {
            cardBannerListeners.remove(cardBackListener);
            cardBannerListeners.add(cardBackListener);
        }
    }

    /**
     * Removal needs the exact WeakReference that was added, and its referent must still be live; a
     * cleared reference cannot be removed through this method.
     */
    public void removeCardBanner(WeakReference<IMultiCardBannerListener> cardBackListener) {
        if (cardBannerListeners != null && cardBackListener != null && cardBackListener.get() != null) {
            cardBannerListeners.remove(cardBackListener);
        }
    }

    /**
     * Same remove-then-add rule as addCardBackListener, applied to the tab listener list.
     */
    public void addCardTabListener(WeakReference<IMultiCardTabListener> cardTabListener) {
        if (cardTabListeners == null) {
            cardTabListeners = new ArrayList<WeakReference<IMultiCardTabListener>>();
        }
        if (cardTabListener != null && cardTabListener.get() != null) {
            cardTabListeners.remove(cardTabListener);
            cardTabListeners.add(cardTabListener);
        }
    }

    /**
     * Needs the same WeakReference instance that was added and a live referent, just like
     * removeCardBanner.
     */
    public void removeExposeGameTab(WeakReference<IMultiCardTabListener> cardTabListener) {
        if (cardTabListeners != null && cardTabListener != null && cardTabListener.get() != null) {
            cardTabListeners.remove(cardTabListener);
        }
    }

    /**
     * Calls onVisible on each tab listener that is still alive and skips collected ones.
     */
    public void onExposeGameTab() {
        if (cardTabListeners != null && cardTabListeners.size() > 0) {
            for (int i = 0; i < cardTabListeners.size(); i++) {
                if (cardTabListeners.get(i) != null && cardTabListeners.get(i).get() != null) {
                    cardTabListeners.get(i).get().onVisible();
                }
            }
        }
    }

    /**
     * get search results
     *
     * @param map
     * @param iNet
     */
    public void getSearchResultGames(String map, int start, int pageSize,
                                     INet<List<SearchModel>> iNet) {
        // The keyword string (the parameter named map) is passed with the paging values start and
        // pageSize.
        CardRequestManager.getInstance().requestSearch("api/public/zr/game/common/search",
                map, start, pageSize, iNet);
    }

    /**
     * get recommand
     *
     * @param iNet
     */
    public void getRecommondGames(int start, int pageSize, int replaceType,
                                  INet<RecommandModel> iNet) {
        // Passes the paging values and replaceType to the recommendation path.
        CardRequestManager.getInstance().request("api/public/zr/game/common/search/recommend",
                start, pageSize, replaceType, iNet);
    }

    /**
     * get recent games
     *
     * @param callback
     */
    public void getRecentlyGames(final RecentlyCallback callback) {
        // Each call subscribes a new DataCallback to the same shared updater, and each result is
        // passed on to this call's RecentlyCallback.
        if (mRecentUpdater == null) {
            mRecentUpdater = new CardListUpdater(new QuickCardModel());
        }
        mRecentUpdater.subscribe(new DataCallback() {

            @Override
            public void onPrepare() {

            }

            @Override
            public void onSuccess(Object data) {
                // The result is cast to QuickCardModel, and onResult decides whether it counts as
                // success.
                onResult((QuickCardModel) data);
            }

            public void onResult(QuickCardModel quickCardModel) {
                // A null model, or a model with null content, is reported as the failure "no
                // data".
                if (quickCardModel != null && quickCardModel.getContent() != null) {
                    callback.success(quickCardModel);
                } else {
                    callback.fail("no data");
                }
            }

            // The error code is dropped; only the reason reaches the callback.
            @Override
            public void onFailure(String reason, int errorCode) {
                callback.fail(reason);
            }

            @Override
            public void onFailure(String reason) {
                callback.fail(reason);
            }
        });
    }

    /**
     * get ActiveQuickCard
     *
     * @param context
     * @param callBack
     */
    @Deprecated
    public void getActiveQuickCard(Context context, Map<String, String> map, CreateCallBack<List<CombineTemplateView>> callBack) {
        // Only the "searchKey" entry is read; other entries are ignored, and a null map gives a
        // null searchKey.
        String searchKey = null;
        if (map != null) {
            searchKey = map.get("searchKey");
        }
        // The searchKey and the flag true go to the adapter, and the request to
        // "fetchActivityCard" is sent with the flag false.
        CreateViewListNet net = new CreateViewListNet(context, searchKey, true, callBack);
        CardRequestManager.getInstance().request("fetchActivityCard", false, net);
    }

    public void enableThemeMode() {
        ThemeHelper.getInstance().enableNight();
    }

    public void setThemeMode(ThemeMode mode) {
        ThemeHelper.getInstance().setThemeMode(mode);
    }

    public void setDefaultCardCustomStyle(CardCustomType type) {
        CardCustomHelper.getInstance().setDefaultCardCustom(type);
    }

    /**
     * Fails fast with a RuntimeException for any caller that runs before initSDK.
     */
    public Context getContext() {
        if (mContext == null) {
            throw new RuntimeException("please init SDK first");
        }
        return mContext;
    }

    public int getCoreType() {
        return coreType;
    }

    public void setCoreType(int coreType) {
        this.coreType = coreType;
    }

    /**
     * coreType selects matching entries in both arrays: 0 uses the first, 1 the second. Both the
     * app must be installed and the service component enabled for this to return true.
     */
    public boolean isSupportQuickAppService(Context context) {
        return QuickAppPlatformUtil.isAppInstalled(context, QuickAppCore.PACKAGE_NAMES[getInstance().coreType])
                && QuickAppPlatformUtil.isComponentEnabled(context, QuickAppCore.SERVICE_CLASS_NAMES[getInstance().coreType]);
    }

    public ConcurrentHashMap<String, QuickCardModel> getDataMap() {
        return mDataMap;
    }

    public void setDebugMode(boolean isDebugMode) {
        DebugUtil.changeDebugMode(isDebugMode);
    }

    /**
     * A null or empty argument leaves the existing static value unchanged, so setDeviceInfo(null,
     * "x", null) updates only IMEI.
     */
    public void setDeviceInfo(String sn, String imei, String oaid) {
        if (!TextUtils.isEmpty(sn)) {
            DeviceUtil.SN = sn;
        }
        if (!TextUtils.isEmpty(imei)) {
            DeviceUtil.IMEI = imei;
        }
        if (!TextUtils.isEmpty(oaid)) {
            DeviceUtil.oaid = oaid;
        }
    }

    public static final QuickCardManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Returns the stored list object itself, as set by setActiveList, or null if it was never set.
     */
    public List<QuickCardModel> getActiveList() {
        return activeList;
    }

    public void setActiveList(List<QuickCardModel> activeList) {
        this.activeList = activeList;
    }

    /**
     * The subscribe event is reported only when a reporter instance exists.
     */
    public void setSubscribeCard(QuickCardModel quickCardModel, boolean isSubscribed) {
        if (QuickCardReporter.getInstance() != null) {
            QuickCardReporter.getInstance().reportSubscribe(quickCardModel, isSubscribed);
        }
    }

    /**
     * Calls getContext, so it throws before initSDK. When the top package is not the fixed package
     * name, the input list itself is returned. Otherwise a new list is built that leaves out every
     * model whose higher parameter contains "searchKey".
     */
    private List<QuickCardModel> getFilterAssistantSearchKey(List<QuickCardModel> dataInfo) {
        List<QuickCardModel> newDataList = new ArrayList<>();
        String topPackName = AdaptiveSizeUtil.getTopPackageName(getContext());
        if (!topPackName.equals("com.meizu.assistant")) {
            return dataInfo;
        } else {
            for (QuickCardModel mode : dataInfo) {
                if (!mode.getHigherParameter().contains("searchKey")) {
                    newDataList.add(mode);
                }

            }
        }
        return newDataList;
    }

    public String getParentHostPackageName() {
        return mParentHostName;
    }


    /**
     * 初始化SDK
     *
     * @param mContext
     */
    @Deprecated
    public void initSDK(Context mContext) {
        // Same steps as the Application overload, except that no lifecycle observer is registered,
        // so banner listeners are not told about foreground or background changes automatically.
        long time = System.currentTimeMillis();
        // Writes through getInstance, which is this same object because the class is a singleton.
        QuickCardManager.getInstance().mParentHostName = AdaptiveSizeUtil.getHostName(4);
        this.mContext = mContext;
        SPHelper.initSp();
        HapticFeedbackHelper.init();
        DebugUtil.init();
        LogUtility.d(TAG, "initSDK:" + (System.currentTimeMillis() - time));
        // Runs last, after the context has been stored and the helpers have been initialized.
        detectCoreType(mContext);
    }

    /**
     * 初始化SDK
     *
     * @param mContext
     */
    public void initSDK(Application mContext) {
        long time = System.currentTimeMillis();
        QuickCardManager.getInstance().mParentHostName = AdaptiveSizeUtil.getHostName(4);
        this.mContext = mContext;
        SPHelper.initSp();
        HapticFeedbackHelper.init();
        DebugUtil.init();
        LogUtility.d(TAG, "initSDK:" + (System.currentTimeMillis() - time));
        // Maps app foreground to onBannerCardFront and background to onBannerCardBack. Each call
        // to this overload registers another observer.
        new AppLifecycleObserver().register(mContext, new AppLifecycleObserver.Callback() {
            @Override
            public void onForeground() {
                onBannerCardFront();
            }

            @Override
            public void onBackground() {
                onBannerCardBack();
            }
        });
        // Sets coreType only after the other setup steps have finished.
        detectCoreType(mContext);

    }

    /**
     * Notifies InstallManager, then clears every pending callback and message on the decor view's
     * handler. getHandler returns null when the view is not attached, and that case is skipped.
     */
    public void destroyActivity(Activity activity) {
        InstallManager.getInstance().onDestroy();
        Handler handler = activity.getWindow().getDecorView().getHandler();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The private constructor means the only instance is the one InstanceHolder creates.
     */
    private QuickCardManager() {

    }
}
