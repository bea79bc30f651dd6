/*
 * Forwards lifecycle and update calls to CombineTemplateView cards, decides from on-screen
 * visibility whether a card or item counts as exposed, and passes report events straight to
 * QuickCardReporter. onResume and onPause each run an exposure pass through onExpose. That pass
 * tells every creator to check its own views, shows or hides the card using ExposeUtil with
 * threshold 0, and starts or cancels the core-exposure countdown using threshold 0.5f. The two
 * item methods apply the same two thresholds to a single IExposedView. Apart from the shared
 * instance, the helper keeps no state, so all exposure state lives in the views.
 */
package com.meizu.flyme.quickcardsdk.view.helper;

import android.graphics.Rect;
import android.view.View;

import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.utils.LogUtility;
import com.meizu.flyme.quickcardsdk.utils.statistics.QuickCardReporter;
import com.meizu.flyme.quickcardsdk.utils.exposed.ExposeUtil;
import com.meizu.flyme.quickcardsdk.view.CombineTemplateView;
import com.meizu.flyme.quickcardsdk.view.entity.creator.ICreator;
import com.meizu.flyme.quickcardsdk.widget.expose.IExposedView;

import java.util.List;

/**
 *卡片生命周期辅助工具类。
 */
public class CardLifeHelper {
    public static final String TAG = "CardLifeHelper";
    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final CardLifeHelper sInstance = new CardLifeHelper();

    public static CardLifeHelper getInstance() {
        return sInstance;
    }

    /**
     * Combine View on Resume
     */
    public void onResume(CombineTemplateView combineTemplateView) {
        if (combineTemplateView == null) {
            return;
        }

        // The view is resumed first and only then checked for exposure, so the exposure pass sees
        // the resumed view.
        combineTemplateView.onResume();
        onExpose(combineTemplateView);
    }

    /**
     * Combine View on Pause
     */
    public void onPause(CombineTemplateView combineTemplateView) {
        if (combineTemplateView == null) {
            return;
        }
        // This is the reverse of onResume: exposure is evaluated first and only then is the view
        // paused.
        onExpose(combineTemplateView);
        combineTemplateView.onPause();
    }

    /**
     * Combine View on Destroy
     */
    public void onDestroy(CombineTemplateView combineTemplateView) {
        if (combineTemplateView == null) {
            return;
        }
        combineTemplateView.onDestroy();
    }

    /**
     * 游戏小卡更新。
     */
    public void onGameUpdate(CombineTemplateView combineTemplateView) {
        // Unlike the lifecycle methods there is no null check here, so a null view throws
        // NullPointerException.
        combineTemplateView.onUpdate();
    }

    /**
     * 普通卡片更新。
     *
     */
    public void onNormalUpdate(CombineTemplateView combineTemplateView) {
        combineTemplateView.onUpdate();
    }

    /**
     * 更新 MultiCardView 里的游戏小卡。
     */
    public void onGameUpdate(List<CombineTemplateView> combineTemplateViews) {
        // An empty list does nothing, and a null list throws NullPointerException.
        for (CombineTemplateView combineTemplateView : combineTemplateViews) {
            LogUtility.d(TAG, "onGameUpdate onUpdate");
            combineTemplateView.onUpdate();
        }
    }

    /**
     * 更新 MultiCardView 里面的普通卡片。
     *
     */
    public void onNormalUpdate(List<CombineTemplateView> combineTemplateViews) {
        for (CombineTemplateView combineTemplateView : combineTemplateViews) {
            combineTemplateView.onUpdate();
        }
    }
    /**
     * Returns true only when the card is visible at threshold 0 on this pass. The countdown result
     * does not affect the return value.
     */
    public boolean onExpose(CombineTemplateView combineTemplateView){
        if (combineTemplateView == null) {
            return false;
        }
        boolean exposed=false;
        // Every creator is told to check exposure before the card's own visibility is tested,
        // whether or not the card is on screen.
        List<? extends ICreator> creatorList=combineTemplateView.getCreators();
        for (ICreator creator:creatorList){
            creator.exposedView();
        }
            // The rect is read once and reused for both visibility checks in this pass.
            Rect rect=combineTemplateView.getRect();
         // onShow or onHide is called on every pass, not only when visibility changes, so those
         // methods must tolerate repeated calls.
         if(ExposeUtil.isVisibleVertical(combineTemplateView,rect,0)){
            exposed= true;
             combineTemplateView.onShow();
         }else{
             combineTemplateView.onHide();
         }
        // Once a card is core exposed, later passes neither start nor cancel its countdown.
        if (!combineTemplateView.isCoreExposed()){
            // 对于尚未核心曝光且创建成功的卡片，进行倒计时控制
            if(combineTemplateView.isCreateSuccessed()){
                // A card that keeps moving in and out of the 0.5f range gets its countdown started
                // and cancelled in turn.
                if(ExposeUtil.isVisibleVertical(combineTemplateView,rect,0.5f)){
                    combineTemplateView.startExposedCountDown();
                }else{
                    combineTemplateView.cancelExposedCountDown();
                }
            }

        }
        return exposed;
    }

    /**
     * 控制横向曝光
     * @param exposedView
     */
    public boolean onHorizontalItemExpose(IExposedView exposedView){
        // The argument is cast to View below, so any implementation passed here must also be a
        // View, or a ClassCastException follows.
        if (exposedView == null) {
            return false;
        }
        Rect rect = exposedView.getRect();
        boolean exposed = false;
        // Normal exposure fires only while isNormalExposed is false, so true is returned only on
        // the pass that calls onNormalCardExposed.
        if (!exposedView.isNormalExposed()){
            if(ExposeUtil.isVisibleHorizontal((View) exposedView,rect,0)){
                exposedView.onNormalCardExposed();
                exposed = true;
            }
        }
        if (!exposedView.isCoreExposed()){
            if(ExposeUtil.isVisibleHorizontal((View) exposedView,rect,0.5f)){
                exposedView.startExposedCountDown();
            }else{
                exposedView.cancelExposedCountDown();
            }

        }
        return exposed;
    }


    /**
     * Works like onHorizontalItemExpose but uses isVisibleVertical, and it also requires the
     * argument to be a View.
     */
    public boolean onVerticalItemExpose(IExposedView exposedView){
        if (exposedView == null) {
            return false;
        }
        Rect rect = exposedView.getRect();
        boolean exposed = false;
        if (!exposedView.isNormalExposed()){
            if(ExposeUtil.isVisibleVertical((View) exposedView,rect,0)){
                exposedView.onNormalCardExposed();
                exposed = true;
            }
        }
        if (!exposedView.isCoreExposed()){
            if(ExposeUtil.isVisibleVertical((View) exposedView,rect,0.5f)){
                exposedView.startExposedCountDown();
            }else{
                exposedView.cancelExposedCountDown();
            }
        }
        return exposed;
    }

    // 远程上报点击
    public void onRemoteGameIconClick(String style, long longPlaceId, String targetPkg, String contentName, String pkg) {
        QuickCardReporter.getInstance().reportGameIconClickDetail(style, longPlaceId, targetPkg, contentName, pkg);
    }

    public void onRemoteGameIconExpoesd(String style, long longPlaceId, String targetPkg, String contentName, String pkg) {
        // Uses the "show all" report, whereas onRemoteCoreGameIconExposed uses
        // reportGameIconShowDetail for the same arguments.
        QuickCardReporter.getInstance().reportGameIconShowAllDetail(style, longPlaceId, targetPkg, contentName, pkg);
    }

    // 远程上报核心卡片曝光
    public void onRemoteCoreCardExposed(QuickCardModel quickCardModel) {
        QuickCardReporter.getInstance().reportShowCoreCard(quickCardModel);
    }


    // 远程上报卡片曝光
    public void onRemoteCardExposed(QuickCardModel quickCardModel) {
        QuickCardReporter.getInstance().reportShowQuickCard(quickCardModel);
    }

    // 远程上报核心游戏图标曝光
    public void onRemoteCoreGameIconExposed(String style, long longPlaceId, String targetPkg, String contentName, String pkg) {
        QuickCardReporter.getInstance().reportGameIconShowDetail(style, longPlaceId,targetPkg,contentName,pkg);
    }

    // 远程更多游戏点击
    public void onRemoteNoticeMoreGameClick(long longPlaceId, String packageName) {
        QuickCardReporter.getInstance().reportNoticeMoreGameClickById(longPlaceId, packageName);
    }

    // 远程关闭卡片点击
    public void onRemoteCloseClick(long longPlaceId, String packageName) {
        QuickCardReporter.getInstance().reportCloseClickById(longPlaceId, packageName);
    }

    // 远程本地更多游戏点击
    public void onRemoteIconMoreGameClick(long longPlaceId, String packageName) {
        QuickCardReporter.getInstance().reportIconMoreGameClickById(longPlaceId, packageName);
    }
    // 远程更多游戏曝光
    public void onRemoteMoreGameExposed(long longPlaceId, String packageName) {
        QuickCardReporter.getInstance().reportMoreGameShowById(longPlaceId, packageName);
    }

}
