/*
 * Exposes HeaderView to React Native as the native component "ListHeader", creating a new
 * HeaderView with the themed context for each mounted element.
 */
package com.jaltetro.shihuimiao.list.SHMList.refresh;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

import com.jaltetro.shihuimiao.list.widget.refresh.HeaderView;

public class HeaderManager extends ViewGroupManager<HeaderView> {
  @Override
  public String getName() {
    return "ListHeader";
  }

  @Override
  public HeaderView createViewInstance(ThemedReactContext reactContext) {
    return new HeaderView(reactContext);
  }
}
