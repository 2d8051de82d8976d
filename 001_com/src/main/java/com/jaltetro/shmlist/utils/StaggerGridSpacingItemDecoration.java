/*
 * Sets gaps around items of a staggered grid, using the span index assigned to each item rather
 * than its position. Header and footer view types get no offsets. With includeEdge, the outer side
 * of an item gets full spacing and the inner side gets half; otherwise the spacing is split
 * between columns, with none at the outer edges.
 */
package com.jaltetro.shmlist.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class StaggerGridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    // view types of header and footer items
    private static final int TYPE_HEADER_VIEW = 111111;
    private static final int TYPE_FOOTER_VIEW = 111112;

    //列数
    private int spanCount;
    //space
    private int spacing;
    //是否包含边距
    private boolean includeEdge;

    // items before this position get no offsets
    private int headerCount;

    public StaggerGridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    /**
     * Stays 0 until set, and is only read when includeEdge is true.
     */
    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views without an adapter position return here with no offsets added.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }


        int type = parent.getAdapter().getItemViewType(position);
        if (type == TYPE_HEADER_VIEW || type == TYPE_FOOTER_VIEW) {

        } else {
            // The cast needs a StaggeredGridLayoutManager.
            int columnIndex = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();

            if (includeEdge){
                if(headerCount>0){
                    if(position>=headerCount){
                        // Only span 0 is treated as an edge column; with spacing 20, span 0 gets
                        // left/right 20/10 and any other span gets 10/20.
                        if (columnIndex==0){
                            outRect.left=spacing;
                            outRect.top=spacing;
                            outRect.right=spacing/2;
                        }else{
                            outRect.left=spacing/2;
                            outRect.top=spacing;
                            outRect.right=spacing;
                        }
                    }else{
                        outRect.right=0;
                        outRect.left=0;
                        outRect.top=0;
                    }
                }else{
                    if (columnIndex==0){
                        outRect.left=spacing;
                        outRect.top=spacing;
                        outRect.right=spacing/2;
                    }else{
                        outRect.left=spacing/2;
                        outRect.top=spacing;
                        outRect.right=spacing;
                    }
                }

            } else{
                // With spanCount 2 and spacing 20, span 0 gets 0/10 and span 1 gets 10/0, so items
                // end 20 apart.
                outRect.left = columnIndex * spacing / spanCount;
                outRect.right = spacing - (1 + columnIndex) * spacing / spanCount;
                // Compares the raw adapter position, so headers count toward the first row here.
                if (position >= spanCount) {
                    outRect.top = spacing;
                }


            }

        }


    }
}
