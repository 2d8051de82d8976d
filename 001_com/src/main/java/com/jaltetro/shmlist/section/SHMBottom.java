/*
 * Footer container that keeps BaseReactViewGroup's measuring unchanged.
 */
package com.jaltetro.shmlist.section;

import com.facebook.react.uimanager.ThemedReactContext;

/**
 * <p>列表尾部容器 Group </p>
 */
public class SHMBottom extends BaseReactViewGroup {
    public SHMBottom(ThemedReactContext context) {
        super(context);
    }
}
