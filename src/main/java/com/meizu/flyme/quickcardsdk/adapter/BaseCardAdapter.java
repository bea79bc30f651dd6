/*
 * Base RecyclerView adapter for card lists. Subclasses inflate and bind their own holders, while
 * the base records every holder it creates. Each holder routes clicks and long clicks from its
 * chosen click target to the adapter-level listeners, together with the item and position stored
 * by bind. release calls recycle on every recorded holder, which detaches the target's listeners
 * and hides the root view. It then drops the context, model, listeners and holder list.
 */
package com.meizu.flyme.quickcardsdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.flyme.quickcardsdk.models.QuickCardModel;

import flyme.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseCardAdapter<D> extends RecyclerView.Adapter<BaseCardAdapter<D>.BaseViewHolder> {
    protected Context mContext;
    protected QuickCardModel mQuickCardModel;
    private OnItemClickListener<D> mOnItemClickListener;
    private OnItemLongClickListener<D> mOnItemLongClickListener;
    /**
     * Every holder ever created, in creation order. Entries are removed only by release.
     */
    private List<BaseViewHolder> mBaseViewHolders;

    public void release() {
        for (BaseViewHolder holder : mBaseViewHolders) {
            holder.recycle();
        }
        mQuickCardModel = null;
        mContext = null;
        mOnItemClickListener = null;
        mOnItemLongClickListener = null;
        mBaseViewHolders.clear();
        mBaseViewHolders = null;
    }

    public interface OnItemClickListener<D> {
        public void onItemClick(BaseCardAdapter<D>.BaseViewHolder baseViewHolder, View view, D d, int position);
    }

    public void setOnItemClickListener(OnItemClickListener<D> listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemLongClickListener<D> {
        public boolean onItemLongClick(BaseCardAdapter<D>.BaseViewHolder baseViewHolder, View view, D d);
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<D> listener) {
        mOnItemLongClickListener = listener;
    }

    public BaseCardAdapter(Context context) {
        this(context,null);
    }

    /**
     * The model may be null when the one-argument constructor is used.
     */
    public BaseCardAdapter(Context context, QuickCardModel quickCardModel) {
        mContext = context;
        mQuickCardModel = quickCardModel;
        mBaseViewHolders = new ArrayList<>();
    }
    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int position) {
        // Binds with the holder's current adapter position as RecyclerView reports it, not with
        // the position argument.
        onBindItemViewHolder(baseViewHolder, baseViewHolder.getAdapterPosition());
    }

    @Override
    public BaseCardAdapter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each new holder is recorded so release can detach its listeners later.
        BaseViewHolder holder = onCreateItemViewHolder(parent, viewType);
        mBaseViewHolders.add(holder);
        return holder;
    }

    protected abstract void onBindItemViewHolder(BaseViewHolder baseViewHolder, int position);

    protected abstract BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    /**
     * Inner (non-static) class, so it reads the adapter's listener fields at the moment of the
     * click.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        protected View rootView;
        protected D item;
        protected View clickView;
        /**
         * Stays -1 until bind is called. Clicks before that report -1 and a null item.
         */
        protected int position = -1;

        public BaseViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
        }

        public void bind(D item, int position) {
            this.item = item;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(this, view, item, position);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (mOnItemLongClickListener != null) {
                return mOnItemLongClickListener.onItemLongClick(this, view, item);
            }
            return false;
        }

        /**
         * A null view is ignored and any earlier target keeps its listeners. Calling this again
         * with the same view just sets the same listeners again.
         */
        public void setClickTarget(View view) {
            if (view != null) {
                clickView = view;
                clickView.setOnClickListener(this);
                clickView.setOnLongClickListener(this);
            }
        }

        /**
         * Detaches only the current click target's listeners, then hides the whole item view.
         */
        public void recycle() {
            if (clickView != null) {
                clickView.setOnClickListener(null);
                clickView.setOnLongClickListener(null);
            }
            rootView.setVisibility(View.GONE);
        }
    }
}
