/*
 * Base RecyclerView adapter that forwards view creation, binding and view type to abstract
 * methods. It takes the item count from a list it shares with the caller. The count follows
 * changes to that list, but RecyclerView redraws only after the caller notifies it.
 */
package com.brirolor.code.ui.loadmoreview.ui;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView适配器基类，条目数为数据列表的大小，子类实现createMViewHolder、onBindMViewHolder、getItemType
 */
public abstract class LoadMoreRecycleAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final List<?> dataList;

    /**
     * @param dataList    与调用方共用的数据列表，改动后由调用方notify
     * @param canLoadMore 是否带加载更多的底部条目；调用方都传false，不带底部条目
     */
    public LoadMoreRecycleAdapter(List<?> dataList, boolean canLoadMore) {
        this.dataList = dataList;
    }

    public abstract VH createMViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindMViewHolder(VH holder, int position);

    public abstract int getItemType(int position);

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createMViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        onBindMViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // Positions run from 0 to size-1, the same range that onBindMViewHolder receives.
        return getItemType(position);
    }

    @Override
    public int getItemCount() {
        // Example: a list of 3 gives positions 0 to 2; a null list throws NullPointerException
        // here.
        return dataList.size();
    }
}
