/*
 * Layout manager that satisfies LayoutManagerImpl without doing layout work: it returns null
 * default layout params and ignores scroll-to-position requests.
 */
package com.jaltetro.shihuimiao.list.SHMList.utils;

import androidx.recyclerview.widget.RecyclerView;

public class CustomLinearLayoutManager extends RecyclerView.LayoutManager implements LayoutManagerImpl {

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return null;
    }

    @Override
    public void scrollToPositionWithOffset(int position, int offset) {
    }
}
