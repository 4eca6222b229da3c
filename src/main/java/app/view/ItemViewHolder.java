/*
 * RecyclerView holder that attaches a caching view finder to its item view when created, so
 * binding code can look up child views by id.
 */
package app.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemViewHolder extends RecyclerView.ViewHolder {

	public ViewFinder binding;

	public ItemViewHolder(View itemView) {
		super(itemView);
		binding = ViewFinder.from(itemView);
	}

	public ViewFinder getBinding() {
		return binding;
	}
}
