package com.jaltetro.shihuimiao.list.widget.refresh;

import android.content.Context;
import android.view.MotionEvent;

import com.jaltetro.shihuimiao.list.SHMList.refresh.BaseReactViewGroup;

/**
 * The RNList header section (JS "ListHeader"): the list shows it as its first row.
 */
public class HeaderView extends BaseReactViewGroup {
  public HeaderView(Context context) {
    super(context);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // A touch the group cannot track does not intercept.
    try {
      return super.onInterceptTouchEvent(ev);
    } catch (IllegalArgumentException e) {
      return false;
    }
  }
}
