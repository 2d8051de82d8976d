/*
 * Generic list contract over a batch type T and an item type E. It covers whole-list replacement,
 * index-based insert, reload and remove, column count, header and footer views, and video replay.
 */
package com.jaltetro.shmlist;

import android.view.View;

/**
 * 功能摘要: 接口列表
 */
public interface ListImpl<T, E> {
    void setList(T data);
    @Deprecated
    void setData(T data, boolean isRefresh);
    void appendItems(T data);
    void reloadItem(E item, int index);
    void reloadItems(T indexs, int num);
    void insertItem(E item, int index);
    void insertItems(T item, int index);
    void removeItems(int index, int num);
    void removeItem(int index);
    void setColumsNum(int num, boolean adjustWidth);
    void setHeader(View view);
    void setFooter(View view);
    void cleanList();
    void replayVideo();
}
