/*
 * Holds one process-wide, in-memory store of recommendation, hot-word and rank data, plus a start
 * and count window for recommendation paging. Every caller reaches the same object through
 * getInstance, so a value set by one screen is seen by all the others. Values stay until they are
 * overwritten, and nothing here synchronizes access.
 */
package com.quadato.rv.dsgame.cache;

import com.meizu.flyme.quickcardsdk.models.HotWordsModel;
import com.meizu.flyme.quickcardsdk.models.RecommandModel;
import com.quadato.rv.dsgame.bean.RankBean;

import java.util.List;

//缓存类
public class CacheData {
    private RecommandModel recommandModel;
    private List<HotWordsModel> hotWordsModels;
    private List<RankBean> rankBeans;
    /**
     * The window defaults to start 0 and count 12, the first twelve items. The setters store any
     * int, including negative values.
     */
    int recommandStart = 0;
    int recommandCount = 12;
    public static CacheData getInstance() {
        return SingletonHolder.instance;
    }

    public List<HotWordsModel> getHotWordsModels() {
        return hotWordsModels;
    }

    public List<RankBean> getRankBeans() {
        return rankBeans;
    }

    public int getRecommandCount() {
        return recommandCount;
    }

    public RecommandModel getRecommandModel() {
        return recommandModel;
    }

    public int getRecommandStart() {
        return recommandStart;
    }

    public void setHotWordsModels(List<HotWordsModel> hotWordsModels) {
        this.hotWordsModels = hotWordsModels;
    }

    public void setRankBeans(List<RankBean> rankBeans) {
        this.rankBeans = rankBeans;
    }

    public void setRecommandCount(int recommandCount) {
        this.recommandCount = recommandCount;
    }

    public void setRecommandModel(RecommandModel recommandModel) {
        this.recommandModel = recommandModel;
    }

    public void setRecommandStart(int recommandStart) {
        this.recommandStart = recommandStart;
    }

    private CacheData() {

    }

    /**
     * The holder class is initialized only on the first getInstance call, so the instance is
     * created lazily, and JVM class initialization makes that creation happen exactly once, even
     * across threads.
     */
    private static class SingletonHolder {
        public static CacheData instance = new CacheData();
    }

}
