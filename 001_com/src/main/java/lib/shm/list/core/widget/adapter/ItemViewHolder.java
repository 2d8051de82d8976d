package lib.shm.list.core.widget.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One RNList row: a template row (its root SHMYogaLayout has id root) or the list's header/footer view.
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {
    public ItemViewHolder(View itemView) {
        super(itemView);
    }
}
