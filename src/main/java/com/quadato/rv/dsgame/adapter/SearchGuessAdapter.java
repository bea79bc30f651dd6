package com.quadato.rv.dsgame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meizu.flyme.quickcardsdk.models.QuickAppRequest;
import com.meizu.flyme.quickcardsdk.models.RecommandModel;
import com.meizu.flyme.quickcardsdk.utils.quickapp.QuickAppHelper;
import com.meizu.flyme.quickcardsdk.widget.theme.ThemeGlideImageView;
import com.quadato.rv.dsgame.R;

import flyme.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SearchGuessAdapter extends RecyclerView.Adapter {
	public static final int MAX_NUM = 4;
	private List<RecommandModel.GameAndAppSimpleVosDTO> items;
	private final LayoutInflater inflater;
	private final Context context;
	
//	构造函数 初始化
	public SearchGuessAdapter(Context context, List<RecommandModel.GameAndAppSimpleVosDTO> data) {
		this.items = new ArrayList<RecommandModel.GameAndAppSimpleVosDTO>();
		this.context = context;
		inflater = LayoutInflater.from(context);
//		获取传入的数据
		items.clear();

		// data must be non-null, since ArrayList.addAll throws NullPointerException on null.
		items.addAll(data);

	}

	@Override
	public int getItemCount() {
		return items == null ? 0: items.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		// Positions outside the current list return with the row left unbound.
		if(context==null || items==null || position >= items.size()){
			return;
		}

		// The cast holds because onCreateViewHolder only creates SearchGuessHolder, and the icon
		// view must be a ThemeGlideImageView for the cast below.
		SearchGuessHolder guessHolder = (SearchGuessHolder) holder;
		((ThemeGlideImageView)guessHolder.icon).xmlLoad(items.get(position).getIconUrl());
		guessHolder.title.setText(items.get(position).getName());
		// The play count is followed directly by the game_play_num resource text, with no
		// separator added here.
		guessHolder.message.setText(items.get(position).getPlayCount() + context.getResources().getString(R.string.game_play_num));
		guessHolder.message2.setText(items.get(position).getSimpleDesc());
		guessHolder.itemView.setOnClickListener(new View.OnClickListener() {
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
		// Clearing before addAll replaces the rows rather than appending; dataList must be
		// non-null.
		items.clear();
		items.addAll(dataList);
		notifyDataSetChanged();
	}

	@Override
	public SearchGuessHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new SearchGuessHolder(inflater.inflate(R.layout.search_result_layout, parent, false));
	}

	public static class SearchGuessHolder extends RecyclerView.ViewHolder {
		ImageView icon;
		TextView title;
		TextView message;
		TextView message2;

		SearchGuessHolder(View view) {
			super(view);
			icon = (ImageView) itemView.findViewById(R.id.sr_entity_row_icon);
			title = (TextView) itemView.findViewById(R.id.sr_entity_row_tittle);
			message = (TextView) itemView.findViewById(R.id.sr_entity_row_message);
			message2 = (TextView) itemView.findViewById(R.id.sr_entity_row_message2);
		}
	}
}
