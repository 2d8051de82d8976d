/*
 * Callback contract for a tapped item index, with text data.
 */
package com.jaltetro.shmlist.template;

/**
 * 子模板自定义控件--数据点击长点击
 */
public interface IListItemClickListener {
    void onItemClick(int index, String data);

    void onItemLongClick(int index);
}
