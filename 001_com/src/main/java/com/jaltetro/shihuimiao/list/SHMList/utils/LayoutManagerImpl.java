/*
 * Declares a scroll to an adapter position with a pixel offset.
 */
package com.jaltetro.shihuimiao.list.SHMList.utils;

public interface LayoutManagerImpl {
    public void scrollToPositionWithOffset(int position, int offset);
}
