/*
 * Adapter for a topic screen list, drawing each TopicDataInfo as a title row, a game block card or
 * a two-image recommendation row, with an optional footer view after the items. getItemViewType
 * reads each item's own type field, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills it from the item's bean. specialId, specialName and backgroundColor are
 * fixed at construction and shared by every block row: they feed exposure tracking, click
 * statistics and the button tint. Tapping a block launches a quick app by deep link and logs a
 * click event, while tapping a recommendation image opens TopicActivity for that topic.
 */
package com.quadato.rv.dsgame.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meizu.flyme.quickcardsdk.models.QuickAppRequest;
import com.meizu.flyme.quickcardsdk.utils.quickapp.QuickAppHelper;
import com.meizu.flyme.quickcardsdk.view.entity.listener.OnExposedAssistantIml;
import com.meizu.flyme.quickcardsdk.widget.theme.ThemeGlideImageView;
import com.quadato.rv.dsgame.R;
import com.quadato.rv.dsgame.bean.TopicBlockBean;
import com.quadato.rv.dsgame.bean.TopicDataInfo;
import com.quadato.rv.dsgame.bean.TopicRecommandBean;
import com.quadato.rv.dsgame.statistics.UsageStatsHelper;
import com.quadato.rv.dsgame.ui.TopicActivity;
import com.quadato.rv.dsgame.view.IExposedNormalItemView;

import flyme.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicRecyclerViewAdapter extends RecyclerView.Adapter{
    public static final int TOPIC_MODEL=1;
    public static final int TITLE=0;
    public static final int TOPIC_RECOMMAND=2;
    public static final int TYPE_FOOTER = 5;
    /**
     * Holds the adapter's own list, so later add or remove calls on the caller's list do not
     * change what is shown; the constructor's addAll means the list passed in must not be null.
     */
    private List<TopicDataInfo> topicList=new ArrayList<>();
    /**
     * When non-null, adds one extra position after the items, and that position is always the
     * last.
     */
    private View footerView;
    private Context context;
    private String specialId;
    private String specialName;
    /**
     * Passed to Color.parseColor, so when it is non-empty it must be in a form that method
     * accepts, such as #FF8800; null or empty leaves the button's own color.
     */
    private String backgroundColor;
    public TopicRecyclerViewAdapter(Context context, String specialId,String specialName,String backgroundColor,List<TopicDataInfo> topicList){
        this.context=context;
        this.topicList.clear();
        this.topicList.addAll(topicList);
        this.specialId=specialId;
        this.specialName=specialName;
        this.backgroundColor=backgroundColor;
    }


    /**
     * pkg receives the block's link, so the appid extra holds the link string and not an installed
     * package name.
     */
    private void reportGameClick(String pkg, String title,String specialId,String specialName){
        Map<String,String> extra = new HashMap<>();
        extra.put("appid",pkg);
        extra.put("appName",title);
        extra.put("specialID",specialId);
        extra.put("specialName",specialName);
        UsageStatsHelper.getInstance().onEvent("exposure1_game_click", null, extra);
    }
    /**
     * The footer is kept, so with a footer set the count drops to 1 and not to 0.
     */
    public void clear(){
        this.topicList.clear();
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // For example, 3 items plus a footer give 4 positions (0 to 3), and 3 items with no footer
        // give 3.
        return footerView != null ? topicList.size() + 1 : topicList.size();
    }
    @Override
    public int getItemViewType(int position) {
        // With an empty list and no footer, every position reports TITLE.
        if ((topicList == null || topicList.size() == 0) && footerView == null) {
            return TITLE;
        }
        // Positions inside the list take the row type stored on the item, which must be one that
        // onCreateViewHolder knows.
        if (position < topicList.size()) {
            return topicList.get(position).type;
        }
        // With 3 items and a footer, position 3 equals getItemCount() - 1 and so maps to
        // TYPE_FOOTER.
        if (position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        // Reached only for a position past the list that is not the last one.
        return TITLE;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Also catches the footer position, because its index equals topicList.size(); the footer
        // holder has nothing to bind.
        if (context == null || topicList == null || position >= topicList.size()) {
            return ;
        }
        TopicDataInfo dataInfo=topicList.get(position);
        // Uses the same type logic as creation, so the casts below match the holder that
        // onCreateViewHolder built for this position.
        int type=getItemViewType(position);
        switch (type){
            case  TOPIC_MODEL:
                BlockViewHolder blockViewHolder=(BlockViewHolder)holder;
                TopicBlockBean topicBlockBean=dataInfo.getTopicBlockBean();
                // With no block data, the row is left as it is and no click listener or exposure
                // data is set.
                if(topicBlockBean==null){
                    return;
                }
                ((ThemeGlideImageView)blockViewHolder.iconView).xmlLoad(topicBlockBean.getImage());
                blockViewHolder.messageView.setText(topicBlockBean.getDesc());
                blockViewHolder.titleView.setText(topicBlockBean.getTitle());
                // The button background is cast to GradientDrawable, so the layout must give it a
                // shape drawable; the parsed color replaces its fill.
                if(!TextUtils.isEmpty(backgroundColor)){
                    ((GradientDrawable) blockViewHolder.buttonView.getBackground()).setColor(Color.parseColor(backgroundColor));
                }
                // Exposure tracking is refreshed on each bind and then linked to the special id
                // and this block's link and bean, since a recycled holder may have shown another
                // block before.
                blockViewHolder.exposedItemView.onExposedUpdate();
                blockViewHolder.exposedItemView.setExposedAssistant(new OnExposedAssistantIml(specialId,topicBlockBean.getLink()));
                blockViewHolder.exposedItemView.setCardItemModel(topicBlockBean,specialId,specialName);
                // The listener is replaced on each bind, so a recycled holder always acts on the
                // block it now shows.
                blockViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        QuickAppRequest quickAppRequest = new QuickAppRequest.Builder().deepLink("mzhap://mzgame/" + topicBlockBean.getLink()).build();
                        QuickAppHelper.launch(context, quickAppRequest);
                        // The click is logged after the launch call, with the link as appid and
                        // the block title as appName.
                        reportGameClick(topicBlockBean.getLink(),topicBlockBean.getTitle(),specialId,specialName);
                    }
                });
                break;
            case TITLE:
                TitleViewHolder titleViewHolder=(TitleViewHolder) holder;
                // A title item with no title bean leaves the row unchanged.
                if(dataInfo.getTopicTitleBean()==null){
                    return;
                }
                titleViewHolder.titleView.setText(dataInfo.getTopicTitleBean().getTitle());
                // GONE hides the title and also removes the space it would take up.
                titleViewHolder.titleView.setVisibility(dataInfo.getTopicTitleBean().isShowTitle()?View.VISIBLE:View.GONE);
                break;
            case TOPIC_RECOMMAND:
                RecommendViewHolder recommendViewHolder=(RecommendViewHolder) holder;
                List<TopicRecommandBean> recommands=dataInfo.getTopicRecommandBeans();
                // A recommendation row needs at least two beans; only the first two are shown, and
                // beans past the second are ignored.
                if(recommands==null||recommands.size()<2){
                    return ;
                }
                // Glide loads the first bean's image on the left and the second bean's image on
                // the right.
                Glide.with(context).load(recommands.get(0).getImage()).into(recommendViewHolder.leftImage);
                Glide.with(context).load(recommands.get(1).getImage()).into(recommendViewHolder.rightImage);
                recommendViewHolder.leftImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(context, TopicActivity.class);
                        // Each image opens TopicActivity with its own bean's id under the key
                        // topicId.
                        intent.putExtra("topicId",recommands.get(0).getTopicId());
                        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called
                        // from a Context that is not an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });
                recommendViewHolder.rightImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(context, TopicActivity.class);
                        intent.putExtra("topicId",recommands.get(1).getTopicId());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A footer holder is built only while a footer view is set; otherwise a TYPE_FOOTER value
        // falls through to the title layout.
        if(footerView != null && viewType == TYPE_FOOTER ){
            return new FooterViewHolder(footerView);
        }
        if(viewType == TOPIC_MODEL){
            View view = LayoutInflater.from(context).inflate(R.layout.topic_item_model_layout, parent, false);
            return new BlockViewHolder(view);
        }else if(viewType==TOPIC_RECOMMAND){
            View view = LayoutInflater.from(context).inflate(R.layout.topic_recommand_layout, parent, false);
            return new RecommendViewHolder(view);
        }else{
            View view = LayoutInflater.from(context).inflate(R.layout.topic_title_layout, parent, false);
            return new TitleViewHolder(view);
        }
    }

    /**
     * Looks up the block layout's views once, when the holder is created; the root view is cast to
     * IExposedNormalItemView, so the layout's root must implement it.
     */
    class BlockViewHolder extends  RecyclerView.ViewHolder{
        ImageView iconView;
        TextView titleView;
        TextView messageView;
        TextView buttonView;
        IExposedNormalItemView exposedItemView;
        public BlockViewHolder(View itemView) {
           super(itemView);
           exposedItemView=(IExposedNormalItemView) itemView.findViewById(R.id.tim_rl_root);
           iconView=(ImageView)itemView.findViewById(R.id.tim_entity_row_icon);
           titleView=(TextView)itemView.findViewById(R.id.tim_entity_row_tittle);
           messageView=(TextView)itemView.findViewById(R.id.tim_entity_row_message);
           buttonView=(TextView)itemView.findViewById(R.id.tim_item_row_btn);
       }
    }
    class TitleViewHolder extends RecyclerView.ViewHolder{
        TextView titleView;
        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView=(TextView)itemView.findViewById(R.id.tv_topic_title);
        }
    }
    class RecommendViewHolder extends  RecyclerView.ViewHolder{
        ImageView leftImage;
        ImageView rightImage;
        public RecommendViewHolder(View itemView) {
            super(itemView);
            leftImage=(ImageView)itemView.findViewById(R.id.iv_topic_recommand_left);
            rightImage=(ImageView)itemView.findViewById(R.id.iv_topic_recommand_right);
        }
    }
    /**
     * The footer becomes the new last position; with 3 items the count rises to 4 and insertion is
     * reported at index 3.
     */
    public void setFooterView(View view) {
        footerView = view;
        notifyItemInserted(getItemCount() - 1);
    }
    /**
     * Wraps the footer view as given; onBindViewHolder never binds anything into it.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
