package com.jaltetro.shihuimiao.list.SHMList.refresh;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * StaggeredGridLayoutManager that ignores IndexOutOfBoundsException thrown while laying out
 * children.
 */
public class SHMSafetyStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    public SHMSafetyStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // the layout pass is skipped instead of crashing
        }
    }
}
