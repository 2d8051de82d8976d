/*
 * Makes a CoordinatorLayout that also acts as a nested-scrolling child, so the scrolls its
 * children start are forwarded to the parent that holds it. Before the child scrolls, upward drags
 * are offered to the outer parent after the layout's behaviors have taken their share. After the
 * child scrolls, any downward distance it could not use is passed up. One helper, created lazily
 * and enabled in the constructor, carries all of this dispatch. A nested scroll with the outer
 * parent starts when a child's scroll is accepted and ends once no child is scrolling.
 */
package com.jaltetro.shihuimiao.list.SHMList.refresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;

public class SHMCoordinatorLayout extends CoordinatorLayout {

    public SHMCoordinatorLayout(@NonNull Context context) {
        this(context, null);
    }

    public SHMCoordinatorLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SHMCoordinatorLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Turning the helper on here is required, because NestedScrollingChildHelper's dispatch
        // methods do nothing while its flag is off.
        getNestedScrollHelper().setNestedScrollingEnabled(true);
    }

    /**
     * ------------------------------- 实现两个嵌套滚动的事件 ----------------------------------
     */
    @Override
    public void onNestedPreScroll(View child, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(child, dx, dy, consumed, type);
        // Only upward drags (dy > 0) are offered to the parent after the behaviors have run, minus
        // what they consumed.
        if (dy > 0) { // 如果上滑的时候使用dispatchNestedPreScroll分发滚动信息
            int[] parentConsumed = new int[2];
            // For example, if dy is 30 and the behaviors consumed 10, the parent is offered 20. If
            // it takes all 20, consumed[1] becomes 30 and the scrolling child moves by nothing.
            getNestedScrollHelper().dispatchNestedPreScroll(dx - consumed[0], dy - consumed[1], parentConsumed, null);
            consumed[0] += parentConsumed[0];
            consumed[1] += parentConsumed[1];
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        if (dyUnconsumed < 0) { // 如果下滑的时候使用 dispatchNestedScroll 分发滚动信息
            // A negative dyUnconsumed is downward movement the child could not absorb. Handing it
            // up lets the outer parent take that leftover distance.
            getNestedScrollHelper().dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, null);
        }
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes, int type) {
        super.onNestedScrollAccepted(child, target, axes, type);
        // Only the vertical axis is requested, whatever axes the child asked for. Without this
        // start call, the dispatches above find no parent and are dropped.
        getNestedScrollHelper().startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL); // 当前的滚动类型是垂直滚动
    }

    @Override
    public void onStopNestedScroll(@NonNull View target, int type) {
        super.onStopNestedScroll(target, type);
        // Stops the parent's nested scroll once no child's scroll, touch or fling, is left.
        if (getNestedScrollAxes() == ViewCompat.SCROLL_AXIS_NONE) {
            getNestedScrollHelper().stopNestedScroll();
        }
    }
    //判断当前是否支持嵌套的滚动行为，如果返回 true 表示支持，返回 false 表示不支持
    @Override
    public boolean isNestedScrollingEnabled() {
        // This always reports true, whatever flag setNestedScrollingEnabled received, because that
        // flag only reaches the helper.
        return true;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        getNestedScrollHelper().setNestedScrollingEnabled(enabled);
    }

    /**
     * This is true from each requestLayout call until the runnable posted by that call has run.
     */
    public boolean layoutPending = false;

    // 这里为布局做处理，把布局过程重新放入消息转动里面重新发起
    @Override
    public void requestLayout() {
        super.requestLayout();
        layoutPending = true;
        // Each request posts its own runnable, so several requests queue several passes. Each pass
        // reapplies the current bounds and calls onLayout with changed set to false, so the
        // children are positioned again on a later turn of the message loop.
        post(new Runnable() {

            @SuppressLint("WrongCall")
            @Override
            public void run() {
                layoutPending = false;
                SHMCoordinatorLayout.this.layout(getLeft(), getTop(), getRight(), getBottom());
                onLayout(false, getLeft(), getTop(), getRight(), getBottom());
            }
        });
    }

    /*********************************** 内部引用 *******************************************/
    public NestedScrollingChildHelper nestedScrollHelper;

    /**
     * The helper is created on first use and then reused, so every start, dispatch and stop call
     * goes through one instance that keeps track of the outer parent.
     */
    private NestedScrollingChildHelper getNestedScrollHelper() {
        if (nestedScrollHelper == null) {
            nestedScrollHelper = new NestedScrollingChildHelper(this);
        }
        return nestedScrollHelper;
    }
}
