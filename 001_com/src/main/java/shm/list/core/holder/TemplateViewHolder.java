package shm.list.core.holder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of one list row: a row built from its template (its itemView is the row's root
 * SHMYogaLayout), or the header or footer view.
 */
public class TemplateViewHolder extends RecyclerView.ViewHolder {
    public TemplateViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
