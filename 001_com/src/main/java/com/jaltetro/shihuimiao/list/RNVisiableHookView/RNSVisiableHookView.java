/*
 * Registers with React Native a view manager whose createViewInstance builds a new
 * VisiableHookView on the given themed context each time, and whose getName returns the NAME field
 * as the component name.
 */
package com.jaltetro.shihuimiao.list.RNVisiableHookView;

import androidx.annotation.NonNull;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

public class RNSVisiableHookView extends ViewGroupManager<VisiableHookView> {

    public final String NAME = "RNSVisiableHookView";

    @NonNull
    @Override
    public VisiableHookView createViewInstance(@NonNull ThemedReactContext reactContext) {
        return new VisiableHookView(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
