/*
 * Item decoration for staggered grids that picks one of two offset schemes through includeEdge,
 * and never gives offsets to header or footer views. With includeEdge it uses the span index that
 * StaggeredGridLayoutManager assigned to the view. Otherwise it uses a column worked out from the
 * adapter position.
 */
package com.jaltetro.shihuimiao.list.SHMList.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.jaltetro.shihuimiao.list.SHMList.refresh.RcvAdapter;

public class StaggerGridSpacingItemDecoration extends RecyclerView.ItemDecoration{

    /**
     * Stays 0 until setHeaderCount is called, because the constructor does not set it.
     */
    public int headerCount;
    public int spanCount;
    public int spacing ;
    public boolean includeEdge;

    public StaggerGridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        int position = recyclerView.getChildAdapterPosition(view);
        // The view has no adapter position, so its offsets are left untouched.
        if (position == RecyclerView.NO_POSITION){
            return;
        }

        int viewType = recyclerView.getAdapter().getItemViewType(position);

        // the two special view types get no offsets
        if (viewType != RcvAdapter.TYPE_HEADER && viewType != RcvAdapter.TYPE_FOOTER) {
            // This is the raw adapter position, not reduced by headerCount, and only the non-edge
            // branch uses it.
            int column = position % spanCount; // item column

            if (includeEdge) {
                if (headerCount > 0){
                    // Items whose position falls within the first headerCount slots get zero side
                    // and top offsets.
                    if (position < headerCount){
                        rect.left = 0;
                        rect.right = 0;
                        rect.top = 0;
                    } else {
                        // The cast requires the RecyclerView to use a StaggeredGridLayoutManager.
                        // The span index is the column the layout manager actually placed the item
                        // in.
                        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                        int spanIndex = layoutParams.getSpanIndex();
                        // With spacing 20, span 0 gets left 20 and right 10, and other spans get
                        // left 10 and right 20. So two columns meet with a 20 gap and keep 20 at
                        // each edge.
                        if (spanIndex == 0) {
                            rect.left = spacing;
                            rect.right = rect.left / 2;
                        } else {
                            rect.left = spacing / 2;
                            rect.right = spacing;
                        }
                        rect.top = spacing;
                    }
                } else {
                    StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                    int spanIndex = layoutParams.getSpanIndex();
                    if (spanIndex == 0) {
                        rect.left = spacing;
                        rect.right = rect.left / 2;
                    } else {
                        rect.left = spacing / 2;
                        rect.right = spacing;
                    }
                    rect.top = spacing;
                }
            } else {
                // With spanCount 3 and spacing 30, columns 0, 1 and 2 get left/right offsets of
                // 0/20, 10/10 and 20/0, so each inner gap is 30 and the outer edges get nothing.
                rect.left = column * spacing / spanCount;
                rect.right = spacing - (column + 1) * spacing / spanCount;
                // Only items from the second row on, by position, get top spacing.
                if (position >= spanCount) {
                    rect.top = spacing;
                }
            }
        }
    }
}
