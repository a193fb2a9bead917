/*
 * Base holder for a RecyclerView row whose adapter passes each item and its position to bind.
 */
package com.lorrabex.mobileagent.ui.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BindableViewHolder<DataType> extends RecyclerView.ViewHolder {
    public BindableViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(DataType model, int position);
}
