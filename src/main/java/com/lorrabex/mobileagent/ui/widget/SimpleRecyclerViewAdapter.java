/*
 * Generic adapter that inflates the same layout for every row, wraps it with a caller-supplied
 * factory, and hands each holder its item and position to bind. The row count always follows the
 * size of the list passed in.
 */
package com.lorrabex.mobileagent.ui.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * One row per item of a list, each inflated from the same layout and bound by its view holder.
 */
public class SimpleRecyclerViewAdapter<T, VH extends BindableViewHolder<T>> extends RecyclerView.Adapter<VH> {

    public interface ViewHolderFactory<VH> {
        VH create(View itemView);
    }

    private final int mLayoutRes;
    /**
     * The caller's list is kept by reference; changes to it show up only after the caller notifies
     * the adapter.
     */
    private final List<T> mData;
    private final ViewHolderFactory<VH> mFactory;

    public SimpleRecyclerViewAdapter(int layoutRes, List<T> data, ViewHolderFactory<VH> factory) {
        mLayoutRes = layoutRes;
        mData = data;
        mFactory = factory;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, so that RecyclerView can add the view itself; the factory
        // wraps it in the holder type.
        return mFactory.create(LayoutInflater.from(parent.getContext()).inflate(mLayoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.bind(mData.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
