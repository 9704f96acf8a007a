/*
 * Holds a RecyclerView item view and exposes it as binding for adapters.
 */
package com.evlarex.doooly.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RHViewHolder extends RecyclerView.ViewHolder {
	public View binding;

	public RHViewHolder(View itemView) {
		super(itemView);
		binding = itemView;
	}
}
