package com.quadato.rv.dsgame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meizu.flyme.quickcardsdk.models.CardItemModel;
import com.meizu.flyme.quickcardsdk.models.QuickAppRequest;
import com.meizu.flyme.quickcardsdk.utils.quickapp.QuickAppHelper;
import com.meizu.flyme.quickcardsdk.widget.theme.ThemeGlideImageView;
import com.quadato.rv.dsgame.R;

import flyme.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class RecentlyAdapter extends RecyclerView.Adapter {
	private List<CardItemModel> items;
	private final LayoutInflater inflater;
	private final Context context;
	
//	构造函数 初始化
	public RecentlyAdapter(Context context) {
		this.items = new ArrayList<CardItemModel>();
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getItemCount() {
		return items == null ? 0: items.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		// Returns with the row left unbound when the position is outside the current list, e.g.
		// position 3 with only 3 items.
		if(context==null || items==null || position >= items.size()){
			return;
		}

		// The cast holds because onCreateViewHolder only creates RecentlyGuessHolder; the icon
		// view in the layout must also be a ThemeGlideImageView for the next line's cast.
		RecentlyGuessHolder guessHolder = (RecentlyGuessHolder) holder;
		((ThemeGlideImageView)guessHolder.icon).xmlLoad(items.get(position).getImage());
		guessHolder.title.setText(items.get(position).getTitle());
		guessHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			String packageName = items.get(position).getRpkPackageName();
			QuickAppRequest quickAppRequest = new QuickAppRequest.Builder()
					.deepLink("mzhap://mzgame/" + packageName)
					.build();
			QuickAppHelper.launch(context, quickAppRequest);
			
			}
		});
		
	}

	//	Update a card item model list
	public void updateData(List<CardItemModel> dataList) {
		// Clearing before addAll replaces the contents instead of appending; dataList must be
		// non-null, since ArrayList.addAll throws on null.
		items.clear();
		items.addAll(dataList);
		notifyDataSetChanged();
	}
	
	@Override
	public RecentlyGuessHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new RecentlyGuessHolder(inflater.inflate(R.layout.recently_result_layout, parent, false));
	}

	public static class RecentlyGuessHolder extends RecyclerView.ViewHolder {
		ImageView icon;
		TextView title;

		RecentlyGuessHolder(View view) {
			super(view);
			icon = (ImageView) itemView.findViewById(R.id.rr_entity_row_icon);
			title = (TextView) itemView.findViewById(R.id.rr_entity_row_tittle);
		}
	}
}
