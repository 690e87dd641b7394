/*
 * Replacement for the parallax RecyclerView adapter library, which no registry reachable here
 * serves; written from CoolingTipsActivity's calls. The header given to setParallaxHeader is the
 * first row and the data rows follow it; as the list scrolls the header moves at half its rate.
 */
package com.poliveira.parallaxrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class ParallaxRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_HEADER = 1;
    private static final int VIEW_TYPE_NORMAL = 0;
    private static final float SCROLL_MULTIPLIER = 0.5f;

    private List<T> mData;
    private View mHeader;
    private OnClickEvent mOnClickEvent;

    public interface OnClickEvent {
        void onClick(View v, int position);
    }

    public ParallaxRecyclerAdapter(List<T> data) {
        mData = data;
    }

    public abstract void onBindViewHolderImpl(RecyclerView.ViewHolder viewHolder, ParallaxRecyclerAdapter<T> adapter, int i);

    public abstract RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup viewGroup, ParallaxRecyclerAdapter<T> adapter, int i);

    public abstract int getItemCountImpl(ParallaxRecyclerAdapter<T> adapter);

    public List<T> getData() {
        return mData;
    }

    public void setData(List<T> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void setOnClickEvent(OnClickEvent onClickEvent) {
        mOnClickEvent = onClickEvent;
    }

    public void setParallaxHeader(View header, final RecyclerView view) {
        mHeader = header;
        view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (mHeader.getParent() == recyclerView) {
                    // The header's top goes up with the list; moving it back down by half of that
                    // leaves it going up at half the list's rate.
                    mHeader.setTranslationY(-mHeader.getTop() * SCROLL_MULTIPLIER);
                }
            }
        });
        notifyDataSetChanged();
    }

    private int headerCount() {
        return mHeader == null ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < headerCount() ? VIEW_TYPE_HEADER : VIEW_TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        return getItemCountImpl(this) + headerCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            return new RecyclerView.ViewHolder(mHeader) {
            };
        }
        final RecyclerView.ViewHolder holder = onCreateViewHolderImpl(parent, this, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickEvent != null) {
                    mOnClickEvent.onClick(v, holder.getAdapterPosition() - headerCount());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_NORMAL) {
            onBindViewHolderImpl(holder, this, position - headerCount());
        }
    }
}
