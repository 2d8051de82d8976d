/*
 * An AppBarLayout that, after every layout request and on every window focus change, posts a task
 * that lays itself out again at its current bounds and then calls onLayout directly with changed
 * set to false.
 */
package com.jaltetro.shihuimiao.list.SHMList.refresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.appbar.AppBarLayout;

public class SHMAppBarLayout extends AppBarLayout {
    public SHMAppBarLayout(Context context) {
        super(context);
    }

    public SHMAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        requestLayout();
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        // Posted so the extra pass runs after the current frame's layout rather than within it.
        post(new Runnable() {
            @SuppressLint("WrongCall")
            @Override
            public void run() {
                layout(getLeft(), getTop(), getRight(), getBottom());
                forceLayout(SHMAppBarLayout.this, false, getLeft(), getTop(), getRight(), getBottom());
            }
        });
    }

    /**
     * Static helper that reaches the protected onLayout from the posted task.
     */
    public static void forceLayout(SHMAppBarLayout appBarLayout, boolean changed, int left, int top, int right, int bottom) {
        appBarLayout.onLayout(changed, left, top, right, bottom);
    }
}
