/*
 * Grid layout manager for the list that catches IndexOutOfBoundsException during onLayoutChildren,
 * so a failing layout pass is abandoned instead of crashing the app. Any other exception still
 * propagates. The constructors pass their arguments unchanged to GridLayoutManager.
 */
package com.jaltetro.shihuimiao.list.SHMList.refresh;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * GridLayoutManager that ignores IndexOutOfBoundsException thrown while laying out children.
 */
public class SHMSafetyGridLayoutManager extends GridLayoutManager {

    public SHMSafetyGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public SHMSafetyGridLayoutManager(Context context, int spanCount) {
        super(context,spanCount);
    }

    public SHMSafetyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context,spanCount,orientation,reverseLayout);
    }


    /**
     * Only IndexOutOfBoundsException is caught, and it is discarded without logging.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // the layout pass is skipped instead of crashing
        }
    }
}
