/*
 * Contract for a list that takes its whole data set as T and single items as E. It supports
 * index-based edits, range change notices, a reset, and header and footer views.
 */
package com.jaltetro.shihuimiao.list.SHMList.refresh;

import android.view.View;

public interface ListImpl<T,E> {
  void setData(T datas);
  void appendData(T data);
  void updateItem(E data, int index);
  void replaceItemsAt(T data, int index);
  void insertItemsAt(T data, int index);
  void notifyRangeChanged(int start, int end);
  @Deprecated
  void setDataList(T data, boolean immediatelyRender);
  void removeItem(int index);
  void configureLayout(int index, boolean isEnabled);
  void insertItem(E data, int index);
  void reset();

  void setFooterView(View footerView);

  void setHeaderView(View headerView);

}
