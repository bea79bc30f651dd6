/*
 * Drives the search page list. The type of each SearchDataInfo entry picks one of several row
 * kinds: an empty placeholder, a set of hot-word labels, a single search result, a non-scrolling
 * row of four recommended games, or a vertical list of guess-favorite games. Recommend and guess
 * rows get a fresh nested adapter on every bind, and the recommend adapter is kept in a field so
 * the refresh button's listener can page through recommendations via the quick card SDK and push
 * each new page into it. The paging position and total count live in the shared CacheData
 * singleton. Tapping a hot word reports its text to the LabelListener, and tapping a game launches
 * it as a quick app.
 */
package com.quadato.rv.dsgame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meizu.flyme.quickcardsdk.QuickCardManager;
import com.meizu.flyme.quickcardsdk.models.HotWordsModel;
import com.meizu.flyme.quickcardsdk.models.QuickAppRequest;
import com.meizu.flyme.quickcardsdk.models.RecommandModel;
import com.meizu.flyme.quickcardsdk.models.SearchModel;
import com.meizu.flyme.quickcardsdk.net.INet;
import com.meizu.flyme.quickcardsdk.utils.quickapp.QuickAppHelper;
import com.meizu.flyme.quickcardsdk.widget.theme.ThemeGlideImageView;
import com.quadato.rv.dsgame.R;
import com.quadato.rv.dsgame.bean.SearchDataInfo;
import com.quadato.rv.dsgame.cache.CacheData;

import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.RecyclerView;

import java.util.List;

public class SearchRecyclerViewAdapter extends RecyclerView.Adapter {
    
//    Empty 表示指定item类型
    public static final int EMPTY = 0;
    /**
     * View type codes, read from SearchDataInfo.type by getItemViewType; onCreateViewHolder picks
     * a layout and holder by them, and any other value gets search_none_layout.
     */
    public static final int HOT_WORDS = 1;
    public static final int RECOMMAND_GAMES = 2;
    public static final int SEARCH_NORMAL = 3;
    public static final int GUESS_FAVORITE = 4;
    public static final int GUESS_GAME_NUM = 10;
    public static final int RECOMMAND_GAME_NUM = 4;
    
//    datalist 数据来源
    private List<SearchDataInfo> dataList;
    private Context context;
    /**
     * Hold the nested adapters from the latest bind of a guess or recommend row;
     * recommandRefreshListener pushes data into recommandAdapter, so before any recommend row is
     * bound a successful refresh only updates CacheData.
     */
    private SearchGuessAdapter guessAdapter;
    private SearchRecommandAdapter recommandAdapter;
 
    /**
     * Receives the text of a tapped hot-word label; taps are ignored while no listener is set.
     */
    public interface LabelListener{

        void onSelectLabel(String text);
    }
    
    /**
     *  	构造函数
     */
    public SearchRecyclerViewAdapter(Context context , List<SearchDataInfo> data){
        this.context = context;
        // Keeps the caller's list by reference, not a copy.
        this.dataList = data;
    }
    
    
    private LabelListener labelListener;

    public void setLabelListener(LabelListener labelListener){
        this.labelListener = labelListener;
    }
    
    class EmptyHolder extends RecyclerView.ViewHolder{

        public EmptyHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * 换一换的点击事件，刷新推荐列表
     * 设置监听 调用接口
     */
    View.OnClickListener recommandRefreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Steps forward one page of MAX_NUM and wraps to 0 once the next page would reach the
            // total; with 10 games taps go 0, 4, 8, then 0 because 8 + 4 >= 10. With a total of 0,
            // start stays 0.
            int nextStart = CacheData.getInstance().getRecommandStart();
            if(nextStart + SearchRecommandAdapter.MAX_NUM >= CacheData.getInstance().getRecommandCount()){
                nextStart = 0;
            }else{
                nextStart += SearchRecommandAdapter.MAX_NUM;
            }
            final int start = nextStart;
            // RECOMMAND_GAME_NUM equals MAX_NUM, so each request asks for one page of four games
            // beginning at start.
            QuickCardManager.getInstance().getRecommondGames(start, RECOMMAND_GAME_NUM, 1, new INet<RecommandModel>() {
                @Override
                public void onSuccess(RecommandModel data) {
                    // Count and start are stored only on success, so after a failure the next tap
                    // computes the same page again.
                    CacheData.getInstance().setRecommandCount(data.getAmount());
                    CacheData.getInstance().setRecommandStart(start);
                    CacheData.getInstance().setRecommandModel(data);
                    // Null until a recommend row has been bound.
                    if(recommandAdapter != null){
                        recommandAdapter.updateData(data.getGameAndAppSimpleVos());
                    }
                }

                // Failure and prepare do nothing, so the row keeps showing the previous page.
                @Override
                public void onFailure(String message) {

                }

                @Override
                public void onPrepare() {

                }
            });
        }
    };
    
    class LabelHolder extends RecyclerView.ViewHolder{

        public LabelHolder(View itemView) {
            super(itemView);
        }
    }
    
    /**
     * 搜索结果Holder
     */
    class SearchResultHolder extends RecyclerView.ViewHolder{

        ImageView icon;
        TextView title;
        TextView message;
        TextView message2;
        public SearchResultHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.sr_entity_row_icon);
            title = (TextView) itemView.findViewById(R.id.sr_entity_row_tittle);
            message = (TextView) itemView.findViewById(R.id.sr_entity_row_message);
            message2 = (TextView) itemView.findViewById(R.id.sr_entity_row_message2);
        }
    }
    
    class SearchRecommandHolder extends RecyclerView.ViewHolder{
        TextView rightText;
        RecyclerView recommandList;

        public SearchRecommandHolder(View itemView) {
            super(itemView);
            rightText = (TextView) itemView.findViewById(R.id.search_re_right_tv);
            recommandList = (RecyclerView) itemView.findViewById(R.id.search_recommand_rv);
        }
    }
    
    class SearchGuessHolder extends RecyclerView.ViewHolder{
        
        RecyclerView guessList;

        public SearchGuessHolder(View itemView) {
            super(itemView);
            guessList = (RecyclerView) itemView.findViewById(R.id.search_guess_rv);
        }
    }
    
    class NoneHolder extends RecyclerView.ViewHolder{

        public NoneHolder(View itemView) {
            super(itemView);
        }
    }

//    获取数据范围，指定item类型 并设置文本内容
    @Override
    public int getItemCount() {
        return dataList == null || dataList.size() == 0 ? 0 : dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the end map to EMPTY so this never throws.
        return dataList == null || dataList.size() == 0 ? EMPTY : dataList.size() <= position ? EMPTY :dataList.get(position).type;
    }

    /**
     * 按item类型绑定数据
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Positions outside the list return with the row left unbound.
        if(context==null  || dataList==null || position >= dataList.size()){
            return;
        }
        int viewType = getItemViewType(position);
        switch (viewType){
            case EMPTY:
                break;
            case HOT_WORDS:
                // Existing labels are removed first because a recycled row still holds the labels
                // from its last bind, which would otherwise pile up.
                ViewGroup labels = (ViewGroup) holder.itemView.findViewById(R.id.search_label_layout);
                labels.removeAllViews();
                for (final HotWordsModel word : dataList.get(position).getHotWordsModels()) {
                    // The root of search_label_item must be a TextView; inflating with
                    // attachToRoot false lets addView below place it.
                    TextView label = (TextView) LayoutInflater.from(context).inflate(R.layout.search_label_item, labels, false);
                    label.setText(word.getName());
                    label.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (labelListener != null) {
                                labelListener.onSelectLabel(word.getName());
                            }
                        }
                    });
                    labels.addView(label);
                }
                break;
            case SEARCH_NORMAL:
                // The cast holds because onCreateViewHolder creates a SearchResultHolder for
                // SEARCH_NORMAL.
                final SearchResultHolder resultHolder =(SearchResultHolder)holder;
                final SearchModel searchModel = dataList.get(position).getSearchModels();
//                设置图标 描述 人数 标题
                ((ThemeGlideImageView)resultHolder.icon).xmlLoad(searchModel.getImage());
                resultHolder.message2.setText(searchModel.getDesc());
                resultHolder.message.setText(searchModel.getPlayCount() + context.getResources().getString(R.string.game_play_num));
                resultHolder.title.setText(searchModel.getTitle());
                resultHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The deep link is built from the search model's link, where the nested
                        // adapters use a package name.
                        QuickAppRequest quickAppRequest = new QuickAppRequest.Builder()
                                .deepLink("mzhap://mzgame/" + searchModel.getLink())
                                .build();
                        QuickAppHelper.launch(context, quickAppRequest);
                    }
                });
                
                break;
            case RECOMMAND_GAMES:
                final SearchRecommandHolder recommandHolder =(SearchRecommandHolder)holder;
                final RecommandModel recommandModel = dataList.get(position).getRecommandModel();
                // With no model the row is left unbound.
                if(recommandModel==null){
                    return;
                }
                // A fresh adapter on each bind replaces the field, so the refresh listener updates
                // the row bound most recently.
                recommandAdapter = new SearchRecommandAdapter(context, recommandModel.getGameAndAppSimpleVos());
                recommandHolder.recommandList.removeAllViews();
                // Scrolling is turned off because SearchRecommandAdapter sizes its four tiles to
                // fill the screen width.
                recommandHolder.recommandList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,false){
                    @Override
                    public boolean canScrollHorizontally() {
                        return false;
                    }
                });
                recommandHolder.recommandList.setAdapter(recommandAdapter);
                // The refresh text cycles the recommendation page through
                // recommandRefreshListener.
                recommandHolder.rightText.setOnClickListener(recommandRefreshListener);
                break;
            case GUESS_FAVORITE:
                final SearchGuessHolder guessHolder =(SearchGuessHolder)holder;
                final RecommandModel guessFavorite = dataList.get(position).getGuessFavorite();
                if(guessFavorite==null){
                    return;
                }
                guessHolder.guessList.removeAllViews();
                // The guess list is rebuilt with a new SearchGuessAdapter on each bind instead of
                // updating the old one.
                guessAdapter = new SearchGuessAdapter(context, guessFavorite.getGameAndAppSimpleVos());
                guessHolder.guessList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL,false));
                guessHolder.guessList.setAdapter(guessAdapter);
                
                break;
                // Types outside the known set get a NoneHolder and are left as inflated.
                default:

                    break;
        }
        
    }

//    创建item面板
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each type maps to exactly one layout and holder; the casts in onBindViewHolder rely on
        // these pairs.
        if(viewType == EMPTY){
            View view = LayoutInflater.from(context).inflate(R.layout.search_empty_layout, parent,false);
            return new EmptyHolder(view);
        }else if(viewType == HOT_WORDS){
            View view = LayoutInflater.from(context).inflate(R.layout.search_label_layout, parent,false);
            return new LabelHolder(view);
        }else if(viewType == RECOMMAND_GAMES){
            View view = LayoutInflater.from(context).inflate(R.layout.search_recommand_layout, parent,false);
            return new SearchRecommandHolder(view);
        }else if(viewType == SEARCH_NORMAL){
            View view = LayoutInflater.from(context).inflate(R.layout.search_result_layout, parent,false);
            return new SearchResultHolder(view);
        }else if(viewType == GUESS_FAVORITE){
            View view = LayoutInflater.from(context).inflate(R.layout.search_guess_layout, parent,false);
            return new SearchGuessHolder(view);
        }else{
            View view = LayoutInflater.from(context).inflate(R.layout.search_none_layout, parent,false);
            return new NoneHolder(view);
        }
    }
    
    
//    Update a card item model list
    public void updateData(List<SearchDataInfo> dataList) {
        // Replaces the list by reference and redraws every row, so the adapter then reads the
        // caller's list directly.
        this.dataList = dataList;
        notifyDataSetChanged();
    }
}
