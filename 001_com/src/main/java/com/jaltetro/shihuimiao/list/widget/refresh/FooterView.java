package com.jaltetro.shihuimiao.list.widget.refresh;

import android.content.Context;

import com.jaltetro.shihuimiao.list.SHMList.refresh.BaseReactViewGroup;

/**
 * The RNList footer section (JS "ListBottom"): the list shows it after its items.
 */
public class FooterView extends BaseReactViewGroup {
  public FooterView(Context context) {
    super(context);
  }
}
