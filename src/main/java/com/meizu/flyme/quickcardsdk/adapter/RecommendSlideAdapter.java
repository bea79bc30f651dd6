/*
 * Shows recommended entries in a sliding list that uses one item layout. Each item gets an icon,
 * title, player count, button text, an optional color and a category tag image, and it reports its
 * exposure when scrolled into view. setItems copies the entries into the adapter's own list.
 * setConfig can only override the button text. Clicks go through onItemClick to handleItemClick,
 * which launches the entry's deep link and reports the click with a one-based position.
 */
package com.meizu.flyme.quickcardsdk.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.config.CardConfig;
import com.meizu.flyme.quickcardsdk.models.CardItemModel;
import com.meizu.flyme.quickcardsdk.models.QuickAppRequest;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.utils.ColorParser;
import com.meizu.flyme.quickcardsdk.utils.StringUtil;
import com.meizu.flyme.quickcardsdk.utils.quickapp.QuickAppHelper;
import com.meizu.flyme.quickcardsdk.utils.quickapp.QuickAppUtils;
import com.meizu.flyme.quickcardsdk.utils.statistics.QuickCardReporter;
import com.meizu.flyme.quickcardsdk.view.helper.CardLifeHelper;
import com.meizu.flyme.quickcardsdk.widget.expose.IExposedItemView;
import com.meizu.flyme.quickcardsdk.widget.expose.OnRecyclerScrollListener;
import com.meizu.flyme.quickcardsdk.widget.theme.ThemeGlideImageView;

import java.util.ArrayList;
import java.util.List;

public class RecommendSlideAdapter extends BaseCardAdapter<CardItemModel> implements BaseCardAdapter.OnItemClickListener {

    /**
     * Owned by the adapter and refilled by setItems, so later changes to the caller's list do not
     * show here.
     */
    private List<CardItemModel> items = new ArrayList<>();
    /**
     * Null until setConfig is called; binding then keeps each item's own button text.
     */
    private CardConfig config;

    public RecommendSlideAdapter(Context context, QuickCardModel quickCardModel) {
        super(context, quickCardModel);
        setOnItemClickListener(this);
    }

    public void setConfig(CardConfig config) {
        this.config = config;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    protected void onBindItemViewHolder(BaseViewHolder viewHolder, int position) {
        // The cast holds because onCreateItemViewHolder builds only RecommendViewHolder.
        RecommendViewHolder holder = (RecommendViewHolder) viewHolder;
        final CardItemModel itemModel = items.get(position);
        ((ThemeGlideImageView) holder.iconView).xmlLoad(itemModel.getImage());
        holder.iconView.setContentDescription(itemModel.getTitle());
        // One parsed color fills both the background shape and the button text. When the color
        // string is empty, the layout's defaults are left as they are.
        if (!StringUtil.isEmpty(itemModel.getBgColor())) {
            ((GradientDrawable) (holder.bgView.getBackground())).setColor(ColorParser.parseColor(itemModel.getBgColor()));
            holder.buttonView.setTextColor(ColorParser.parseColor(itemModel.getBgColor()));
        }
        holder.bgView.setContentDescription(itemModel.getTitle());
        holder.buttonView.setText(itemModel.getButtonActionName());
        holder.titleView.setText(itemModel.getTitle());
        holder.playNumView.setText(itemModel.getPlayerNum());
        // A non-empty action name from config overrides the per-item button text set just above.
        if (config != null && !TextUtils.isEmpty(config.getBtnActionName())) {
            holder.buttonView.setText(config.getBtnActionName());
        }

        // Category ids 1 to 10 map to tag_1 through tag_10; for example, id 3 gives tag_3. Any
        // other id gives null and leaves the tag view unchanged.
        Drawable drawable = getTagDrawable(itemModel.getCategoryId());
        if (drawable != null) {
            holder.tagView.setImageDrawable(drawable);
        }
        holder.bind(itemModel, position);
        holder.setClickTarget(holder.rootView);

        final IExposedItemView exposedView  = holder.exposedView;
        exposedView.setCardItemModel(itemModel);
        exposedView.setExposedPosition(position + 1);
        exposedView.onExposedUpdate();
        // Every accepted visibility change reports this item's exposure again. There is no
        // adapter-level flag here.
        exposedView.setRecyclerScrollListener(new OnRecyclerScrollListener() {
            @Override
            public void onVisibilityChanged(int visibility) {
                if (CardLifeHelper.getInstance().onHorizontalItemExpose(exposedView)) {
                    exposedView.onNormalCardExposed();
                }
            }
        });
    }

    @Override
    protected BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.multi_slide_recommend_item_view, parent, false);
        return new RecommendViewHolder(itemView, mQuickCardModel);
    }

    @Override
    public void onItemClick(BaseCardAdapter.BaseViewHolder viewHolder, View view, Object item, int position) {
        handleItemClick(viewHolder, view, (CardItemModel) item, position);
    }

    /**
     * Replaces the whole contents and then redraws every item.
     */
    public void setItems(List<CardItemModel> items) {
        this.items.clear();
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    private Drawable getTagDrawable(int id) {
        switch (id) {
            case 1:
                return mContext.getResources().getDrawable(R.drawable.tag_1);
            case 2:
                return mContext.getResources().getDrawable(R.drawable.tag_2);
            case 3:
                return mContext.getResources().getDrawable(R.drawable.tag_3);
            case 4:
                return mContext.getResources().getDrawable(R.drawable.tag_4);
            case 5:
                return mContext.getResources().getDrawable(R.drawable.tag_5);
            case 6:
                return mContext.getResources().getDrawable(R.drawable.tag_6);
            case 7:
                return mContext.getResources().getDrawable(R.drawable.tag_7);
            case 8:
                return mContext.getResources().getDrawable(R.drawable.tag_8);
            case 9:
                return mContext.getResources().getDrawable(R.drawable.tag_9);
            case 10:
                return mContext.getResources().getDrawable(R.drawable.tag_10);
            default:
                break;
        }
        return null;
    }

     /**
      * Launches the entry's action URL with a source channel derived from the card's place id and
      * honors its minimum platform version. The click is reported as position + 1.
      */
     public void handleItemClick(BaseViewHolder viewHolder, View view, CardItemModel entry, int position) {
         QuickAppRequest request = new QuickAppRequest.Builder()
                 .deepLink(entry.getActionUrl())
                 .sourceChannel(QuickAppUtils.getLaunchEntry(mContext, mQuickCardModel.getLongPlaceId()))
                 .build();
         QuickAppHelper.launch(mContext, entry.getMinPlatformVersion(), request);
         QuickCardReporter.getInstance().reportGameIconClick(mQuickCardModel, entry, position + 1);
    }

    // Every position gets its own view type
    @Override
    public int getItemViewType(int position) {
        // Because holders are reused by view type, a holder only comes back for the same position.
        // Tag or color state set for one entry therefore never shows up on another.
        return position;
    }

    /**
     * The inflated root view itself is the exposure view, so the layout root must implement
     * IExposedItemView.
     */
    public class RecommendViewHolder extends BaseViewHolder {
        private final IExposedItemView exposedView ;
        private final ImageView iconView;
        private final View bgView;
        private final ImageView tagView;
        private final TextView playNumView;
        private final TextView buttonView;
        private final TextView titleView;

        public RecommendViewHolder(View itemView, QuickCardModel model) {
            super(itemView);
            this.exposedView = (IExposedItemView) itemView;
            exposedView.setQuickCardModel(model);
            this.iconView = ((ImageView) itemView.findViewById(R.id.img_slide_recommend_icon));
            this.bgView = itemView.findViewById(R.id.view_slide_recommend_bg);
            this.tagView = (ImageView) itemView.findViewById(R.id.img_slide_recommend_tag);
            this.playNumView = ((TextView) itemView.findViewById(R.id.tv_slide_recommend_play_num));
            this.buttonView = ((TextView) itemView.findViewById(R.id.tv_slide_recommend_btn));
            this.titleView = ((TextView) itemView.findViewById(R.id.tv_slide_recommend_title));
        }

        /**
         * Removing the scroll listener stops a recycled view from reporting exposure for its last
         * entry.
         */
        @Override
        public void recycle() {
            super.recycle();
            if (exposedView != null) {
                exposedView.setRecyclerScrollListener(null);
            }
        }
    }
}
