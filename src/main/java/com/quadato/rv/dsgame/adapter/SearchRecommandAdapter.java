/*
 * Shows a row of recommended game tiles, each with icon, name, play-count text, and a background
 * and play label tinted by the item's pick color, and launches a tapped game as a quick app by
 * deep link. Items are copied into the adapter's own list when it is built and are replaced by
 * updateData. onCreateViewHolder sizes each tile so four fit across the screen, matching MAX_NUM,
 * which SearchRecyclerViewAdapter uses as its page step when cycling through recommendations.
 */
package com.quadato.rv.dsgame.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meizu.flyme.quickcardsdk.models.QuickAppRequest;
import com.meizu.flyme.quickcardsdk.models.RecommandModel;
import com.meizu.flyme.quickcardsdk.utils.PixelUtil;
import com.meizu.flyme.quickcardsdk.utils.quickapp.QuickAppHelper;
import com.meizu.flyme.quickcardsdk.widget.theme.ThemeGlideImageView;
import com.quadato.rv.dsgame.R;
import com.quadato.rv.dsgame.utils.ScreenUtils;
import com.quadato.rv.dsgame.utils.ShapeUtils;

import flyme.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SearchRecommandAdapter extends RecyclerView.Adapter {
	/**
	 * Tiles per page; the width formula in onCreateViewHolder divides by 4 to match, so changing
	 * only one of them makes the row no longer fit four tiles.
	 */
	public static final int MAX_NUM = 4;
	private List<RecommandModel.GameAndAppSimpleVosDTO> items;
	private final LayoutInflater inflater;
	private final Context context;
	
//	构造函数 初始化
	public SearchRecommandAdapter(Context context, List<RecommandModel.GameAndAppSimpleVosDTO> data) {
		this.items = new ArrayList<RecommandModel.GameAndAppSimpleVosDTO>();
		this.context = context;
		inflater = LayoutInflater.from(context);

		items.clear();
		// data must be non-null, since ArrayList.addAll throws on null.
		items.addAll(data);
	}
	
	@Override
	public int getItemCount() {
		return items == null ? 0: items.size();
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		if(context==null || items==null || position >= items.size()){
			return;
		}

		// The cast holds because onCreateViewHolder only creates SearchRecommandHolder.
		SearchRecommandHolder recommandhHolder = (SearchRecommandHolder) holder;
		((ThemeGlideImageView)recommandhHolder.icon).xmlLoad(items.get(position).getIconUrl());
		recommandhHolder.name.setText(items.get(position).getName());
		recommandhHolder.member.setText(items.get(position).getPlayCount() + context.getResources().getString(R.string.game_play_num));
		recommandhHolder.rootView.setBackground(ShapeUtils.getShapeDrawable(items.get(position).getPickColor()));
//		取色
		GradientDrawable labelDrawable = (GradientDrawable) recommandhHolder.playLabel.getBackground();
		// The label's background must be a GradientDrawable, such as a shape background in the
		// layout, or the cast above fails; getPickColor must be a string Color.parseColor accepts,
		// such as #RRGGBB, or it throws IllegalArgumentException.
		labelDrawable.setColor(Color.parseColor(items.get(position).getPickColor()));

		recommandhHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String packageName = items.get(position).getPackageName();
				QuickAppRequest quickAppRequest = new QuickAppRequest.Builder()
						.deepLink("mzhap://mzgame/" + packageName)
						.build();
				QuickAppHelper.launch(context, quickAppRequest);
			}
		});
		
	}
	
	//	Update a card item model list
	public void updateData(List<RecommandModel.GameAndAppSimpleVosDTO> dataList) {
		items.clear();
		items.addAll(dataList);
		notifyDataSetChanged();
	}

	@Override
	public SearchRecommandHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		SearchRecommandHolder holder = new SearchRecommandHolder(inflater.inflate(R.layout.item_search_recommand, parent, false));
		// Without a context the tile keeps the width from its layout.
		if(context==null){
			return holder;
		}
		int screenWidth = ScreenUtils.getScreenWidth(context);
		// Takes off two 16dp side margins and three 6dp gaps between four tiles, then splits the
		// rest four ways with integer division; e.g. 1080px wide at 3px per dp: (1080 - 96 - 54) /
		// 4 = 232px.
		holder.itemView.getLayoutParams().width = (screenWidth - PixelUtil.dp2px(context,16f)*2
				- PixelUtil.dp2px(context,6f)*3)/4;
		return holder;
	}

	public static class SearchRecommandHolder extends RecyclerView.ViewHolder {
		/**
		 * An ImageView whose background is set to the item's pick-color drawable during binding.
		 */
		ImageView rootView;
		ImageView icon;
		TextView name;
		TextView member;
		/**
		 * 添加 畅玩
		 */
		TextView playLabel;

		SearchRecommandHolder(View view) {
			super(view);
			rootView = (ImageView) itemView.findViewById(R.id.is_game_item_root);
			icon = (ImageView) itemView.findViewById(R.id.is_game_item_icon);
			name = (TextView) itemView.findViewById(R.id.is_game_item_name);
			member = (TextView) itemView.findViewById(R.id.is_game_item_menber);
			playLabel = (TextView) itemView.findViewById(R.id.tv_game_item_play);

		}
	}
}
