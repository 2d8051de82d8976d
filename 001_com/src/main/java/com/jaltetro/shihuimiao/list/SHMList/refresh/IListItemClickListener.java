/*
 * Callback for list item taps, either by position alone or with a tag.
 */
package com.jaltetro.shihuimiao.list.SHMList.refresh;

public interface IListItemClickListener {
   void onItemClick(int index);
   void onItemClickWithTag(int index, String tag);
}
