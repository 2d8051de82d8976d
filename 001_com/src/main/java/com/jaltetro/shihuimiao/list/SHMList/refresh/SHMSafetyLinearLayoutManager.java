package com.jaltetro.shihuimiao.list.SHMList.refresh;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager that ignores IndexOutOfBoundsException thrown while laying out children.
 */
public class SHMSafetyLinearLayoutManager extends LinearLayoutManager {

    public SHMSafetyLinearLayoutManager(Context context) {
        super(context);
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
