package com.jaltetro.shihuimiao.list.SHMList.refresh;

import android.view.View;

/**
 * List operations. T is the payload for set, add and replace. E is the payload for positional
 * inserts.
 */
public interface ListImpl<T,E> {
  void setItems(T datas);
  void addItem(T data);
  void addItemAt(E data, int index);
  void replaceItem(T data, int index);
  void setItemAt(T data, int index);
  void updateItemRange(int start, int end);
  @Deprecated
  void addItemAnimated(T data, boolean immediatelyRender);
  void removeItem(int index);
  void setItemEnabled(int index, boolean isEnabled);
  void insertItem(E data, int index);
  void reset();

  void addFooterView(View footerView);

  void addHeaderView(View headerView);

}
