/*
 * Describes one row of a search list, where type says which payload field the row carries. Each
 * typed constructor fills just one payload and leaves the others null.
 */
package com.quadato.rv.dsgame.model;

import com.meizu.flyme.quickcardsdk.models.HotWordsModel;
import com.meizu.flyme.quickcardsdk.models.RecommandModel;
import com.meizu.flyme.quickcardsdk.models.SearchModel;
import com.quadato.rv.dsgame.adapter.SearchRecyclerViewAdapter;

import java.util.List;

public class SearchDataInfo {

    /**
     * The no-argument constructor sets this to -1, and it stays -1 until setType is called.
     */
    public int type;

    public SearchModel searchModels;// 搜索结果数据

    public RecommandModel recommandModel; // 搜索推荐的数据

    public List<HotWordsModel> hotWordsModels; // 搜索历史的数据

    public RecommandModel GuessFavorite;  // 猜你喜欢的数据

    public SearchDataInfo() {
        type = -1;
    }

    public RecommandModel getGuessFavorite() {
        return GuessFavorite;
    }

    public List<HotWordsModel> getHotWordsModels() {
        return hotWordsModels;
    }

    public RecommandModel getRecommandModel() {
        return recommandModel;
    }

    public SearchModel getSearchModels() {
        return searchModels;
    }

    public int getType() {
        return type;
    }

    public void setGuessFavorite(RecommandModel guessFavorite) {
        GuessFavorite = guessFavorite;
    }

    public void setHotWordsModels(List<HotWordsModel> hotWordsModels) {
        this.hotWordsModels = hotWordsModels;
    }

    public void setRecommandModel(RecommandModel recommandModel) {
        this.recommandModel = recommandModel;
    }

    public void setSearchModels(SearchModel searchModels) {
        this.searchModels = searchModels;
    }

    public void setType(int type) {
        this.type = type;
    }

    public SearchDataInfo(int type) {
        this.type = type;
    }

    /**
     * Stores the caller's list reference rather than a copy, so later changes to that list show up
     * in this row.
     */
    public SearchDataInfo(int type, List<HotWordsModel> hotWordsModels) {
        this.type = type;
        this.hotWordsModels = hotWordsModels;

    }

    /**
     * Both recommendation rows and other rows carry a RecommandModel, so the type picks the field.
     * Only RECOMMAND_GAMES stores it in recommandModel, and any other type stores it in
     * GuessFavorite. A row built with another type therefore returns null from getRecommandModel,
     * and its data must be read through getGuessFavorite.
     */
    public SearchDataInfo(int type, RecommandModel recommandModel) {
        this.type = type;
        if (type == SearchRecyclerViewAdapter.RECOMMAND_GAMES){
            this.recommandModel = recommandModel;

        }else {
            GuessFavorite = recommandModel;

        }
    }

    public SearchDataInfo(int type, SearchModel searchModels) {
        this.type = type;
        this.searchModels = searchModels;
    }
}
