/*
 * Item decoration that spaces grid items evenly, with full spacing at both outer edges, after it
 * skips header and footer views.
 */
package com.jaltetro.shihuimiao.list.SHMList.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltetro.shihuimiao.list.SHMList.refresh.RcvAdapter;

public class GridSpacingItemDeoration extends RecyclerView.ItemDecoration{

    public int spanCount;
    public int spacing ;
    public int headerCount;

    public GridSpacingItemDeoration(int spanCount, int spacing, int headerCount) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.headerCount = headerCount;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
            int childPosition = recyclerView.getChildAdapterPosition(view);
            // A view with no adapter position, such as one being removed, keeps its offsets.
            if (childPosition == RecyclerView.NO_POSITION) {
                return;
            }
            int viewType = recyclerView.getAdapter().getItemViewType(childPosition);
            // the two special view types are not laid out in columns
            if (viewType == RcvAdapter.TYPE_HEADER || viewType == RcvAdapter.TYPE_FOOTER) {
                // A header gets only a bottom gap and a footer gets no offsets.
                if (viewType == RcvAdapter.TYPE_HEADER)
                    rect.bottom = spacing;
                return;
            }
            // Headers come first in the adapter, so subtracting headerCount puts the first grid
            // item in column 0.
            childPosition = childPosition - headerCount;
            int column = childPosition % spanCount; // item column
            // With spanCount 3 and spacing 30, the columns get left/right offsets of 30/20, 10/10
            // and 20/30, so each inner gap and both outer edges come to 30.
            rect.left = column * spacing / spanCount + (column == 0 ? spacing : 0);
            rect.right = spacing - (column + 1) * spacing / spanCount + (column == spanCount - 1 ? spacing : 0);
            // Every grid item gets a bottom offset of spacing plus 2 pixels.
            rect.bottom = spacing + 2;
    }

}
