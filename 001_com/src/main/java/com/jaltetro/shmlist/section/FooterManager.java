/*
 * Registers SHMBottom as the React Native component "SHMListFooterView" and creates a new
 * SHMBottom for each JavaScript instance.
 */
package com.jaltetro.shmlist.section;

import androidx.annotation.NonNull;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

/**
 * <p>列表尾部视图管理类</p>
 */

public class FooterManager extends ViewGroupManager<SHMBottom> {
    @NonNull
    @Override
    public String getName() {
        // JavaScript refers to this component by this exact string.
        return "SHMListFooterView";
    }

    @NonNull
    @Override
    public SHMBottom createViewInstance(@NonNull ThemedReactContext context) {
        return new SHMBottom(context);
    }
}
