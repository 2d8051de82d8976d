/*
 * Exposes FooterView to React Native as the native component "ListBottom", creating a new
 * FooterView with the themed context for each mounted element.
 */
package com.jaltetro.shihuimiao.list.SHMList.refresh;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

import com.jaltetro.shihuimiao.list.widget.refresh.FooterView;

public class FooterManager extends ViewGroupManager<FooterView> {
  @Override
  public String getName() {
    return "ListBottom";
  }

  @Override
  public FooterView createViewInstance(ThemedReactContext reactContext) {
    return new FooterView(reactContext);
  }
}
