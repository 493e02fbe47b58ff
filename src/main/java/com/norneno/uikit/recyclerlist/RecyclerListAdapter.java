package com.norneno.uikit.recyclerlist;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter over a list the caller may keep and change (a null list shows nothing); rows are
 * bound through onBindCustomViewHolder with the subclass's holder type.
 */
public abstract class RecyclerListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<T> data;

    public RecyclerListAdapter() {
        this(new ArrayList<T>());
    }

    public RecyclerListAdapter(List<T> data) {
        this.data = data;
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindCustomViewHolder((VH) holder, position);
    }

    public abstract void onBindCustomViewHolder(VH holder, int position);
}
