/*
 * One row of the search list. type says which payload is filled: recommended games, guessed
 * favourites, search results or hot words. Each constructor sets type and just one payload, so
 * every other payload field stays null. The no-argument constructor leaves type at -1 with no
 * payload.
 */
package com.quadato.rv.dsgame.bean;

import com.meizu.flyme.quickcardsdk.models.HotWordsModel;
import com.meizu.flyme.quickcardsdk.models.RecommandModel;
import com.meizu.flyme.quickcardsdk.models.SearchModel;
import com.quadato.rv.dsgame.adapter.SearchRecyclerViewAdapter;

import java.util.List;

public class SearchDataInfo {

    /**
     * The payload fields are public as well as reachable through getters and setters.
     */
    public RecommandModel recommandModel;
    public RecommandModel GuessFavorite;
    public SearchModel searchModels;
    public List<HotWordsModel> hotWordsModels;
    /**
     * Stays -1 until a constructor or setType gives a real row type.
     */
    public int type = -1;

    public SearchDataInfo() {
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

    public SearchDataInfo(int type, List<HotWordsModel> hotWordsModels) {
        this.type = type;
        this.hotWordsModels = hotWordsModels;
    }

    /**
     * A RecommandModel is stored in recommandModel only when type equals
     * SearchRecyclerViewAdapter.RECOMMAND_GAMES. Any other type sends it to GuessFavorite, so
     * getRecommandModel then returns null.
     */
    public SearchDataInfo(int type, RecommandModel recommandModel) {
        this.type = type;
        if (this.type == SearchRecyclerViewAdapter.RECOMMAND_GAMES) {
            this.recommandModel = recommandModel;
        } else {
            this.GuessFavorite = recommandModel;
        }
    }

    public SearchDataInfo(int type, SearchModel searchModels) {
        this.type = type;
        this.searchModels = searchModels;
    }
}
