/*
 * Adds even gaps around grid items in a RecyclerView, with a full spacing at the outer edge of the
 * first and last columns. getItemOffsets reads each child's view type from the adapter: header
 * items get spacing below, footer items get none, and other items are placed in a column counted
 * after the headers.
 */
package com.jaltetro.shmlist.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDeoration extends RecyclerView.ItemDecoration {

    // view types of header and footer items
    private static final int TYPE_HEADER_VIEW = 111111;
    private static final int TYPE_FOOTER_VIEW = 111112;

    private int spanCount; //列数
    private int spacing;
    private int headerCount;

    public GridSpacingItemDeoration(int spanCount, int spacing, int headerCount) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.headerCount = headerCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int type = parent.getAdapter().getItemViewType(position);
        if(type == TYPE_HEADER_VIEW ||type == TYPE_FOOTER_VIEW){
            if(type == TYPE_HEADER_VIEW){
                //只有顶的时候要设置
                outRect.bottom = spacing;
            }
        }else{
            // Headers are subtracted so the first item after them is column 0. With spanCount 3
            // and spacing 30, columns get left/right 30/20, 10/10 and 20/30.
            int column = (position - headerCount) % spanCount; // item column
            outRect.left = column * spacing / spanCount + (column == 0 ? spacing : 0);
            outRect.right = spacing - (column + 1) * spacing / spanCount + (column == (spanCount - 1) ? spacing : 0);
            outRect.bottom = spacing + 2; // item bottom
        }

    }
}
