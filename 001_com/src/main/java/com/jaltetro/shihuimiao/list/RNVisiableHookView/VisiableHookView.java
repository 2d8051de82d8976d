/*
 * Declares a FrameLayout subclass that adds no behavior of its own; its three constructors only
 * forward to FrameLayout's matching ones, so instances can be built in code or inflated from XML
 * with attributes and a default style.
 */
package com.jaltetro.shihuimiao.list.RNVisiableHookView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class VisiableHookView extends FrameLayout {

    public VisiableHookView(@NonNull Context context) {
        super(context);
    }

    public VisiableHookView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VisiableHookView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
