/*
 * Header container that measures like BaseReactViewGroup. It also declines to intercept any touch
 * for which the parent's check throws IllegalArgumentException, leaving that event to the
 * children.
 */
package com.jaltetro.shmlist.section;

import android.view.MotionEvent;

import com.facebook.react.uimanager.ThemedReactContext;

/**
 * <p>列表头部容器 Group </p>
 */
public class SHMHeader extends BaseReactViewGroup {
    public SHMHeader(ThemedReactContext context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 父类抛出 IllegalArgumentException 时不拦截
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
