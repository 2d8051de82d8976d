/*
 * Lets a header area collapse by scrolling this container up to maxScrollYDis pixels before a
 * nested scrolling child gets the drag, and lets it reopen once that child is back at its top.
 * React children live in innerLayout, and each SHMAnimatedChildView beneath it is animated from
 * scrollingDis on every scroll step. Upward drags are taken in onNestedPreScroll and leftover
 * downward drags in the onNestedScroll overloads, while onScrollChanged resyncs the offset after
 * any scroll. Reaching or leaving the maximum emits onScrollToMax to JS.
 */
package com.jaltetro.shihuimiao.list.SHMList.refresh

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.widget.NestedScrollView

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.uimanager.events.RCTEventEmitter

class SHMAnimatedView(context: Context) :
    NestedScrollView(context) {

    /**
     * This is the vertical offset in pixels. The nested paths keep it between 0 and maxScrollYDis,
     * and onScrollChanged copies scrollY into it.
     */
    var scrollingDis = 0

    /**
     * Filled by one tree walk, on the first scroll callback that finds the list empty.
     */
    private val animatedChildViews: ArrayList<SHMAnimatedChildView> = ArrayList()

    val innerLayout = BaseReactViewGroup(context)

    var maxScrollYDis: Int = 0

    var maxScrollXDis: Int = 0

    /**
     * Holds the last state sent to JS, so onScrollToMax fires only when it flips.
     */
    var scrollToMax = false

    init {
        innerLayout.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        addView(innerLayout)
    }

    /**
     * Here dy is the child's negative leftover. For example, offset 30 and dy -50 give -20, which
     * is clamped to 0, fully reopening the header.
     */
    private fun scrollBy(dy: Int) {
        if(animatedChildViews.size == 0){
            findNeedAnimateView(this)
        }
        scrollingDis += dy
        if (scrollingDis < maxScrollYDis && scrollToMax) {
            scrollToMax = false
            emitScrollToMax(false)
        }
        if (scrollingDis < 0) {
            scrollingDis = 0
        }
        scrollTo(0, scrollingDis)

        animatedChildViews.forEach { view ->
            view.startAnimate(-scrollingDis, maxScrollYDis)
        }
    }

    /**
     * Walks the tree depth-first and still descends into matches, so nested animated children are
     * collected too.
     */
    fun findNeedAnimateView(viewGroup: ViewGroup){
        for(i in 0 until viewGroup.childCount) {
            if(viewGroup.getChildAt(i) is SHMAnimatedChildView){
                animatedChildViews.add(viewGroup.getChildAt(i) as SHMAnimatedChildView)
            }
            if(viewGroup.getChildAt(i) is ViewGroup){
                findNeedAnimateView(viewGroup.getChildAt(i) as ViewGroup)
            }
        }
    }

    override fun getNestedScrollAxes(): Int {
        return super.getNestedScrollAxes()
    }

    override fun onNestedPreScroll(target: android.view.View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        if(animatedChildViews.size == 0){
            findNeedAnimateView(this)
        }
        //向上滑动，且没有滑动到顶部
        if (dy > 0 && scrollingDis < this.maxScrollYDis) {
            scrollingDis += dy
            if(scrollingDis < this.maxScrollYDis) { //滑动未满
                consumed[1] = dy
            }else{
                consumed[1] = dy - (scrollingDis - this.maxScrollYDis)
                this.scrollingDis = this.maxScrollYDis
                if(!scrollToMax) {
                    scrollToMax = true
                    emitScrollToMax(true)
                }
            }

            scrollTo(0, scrollingDis)

            animatedChildViews.forEach { view ->
                view.startAnimate(-scrollingDis, maxScrollYDis)
            }

        }else{
            super.onNestedPreScroll(target, dx, dy, consumed, type)
        }
    }

    override fun onNestedScroll(target: android.view.View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int, consumed: IntArray) {
        if(dyUnconsumed < 0 && scrollingDis > 0){ //向下滑动，且滑动至未滑到顶部
            scrollBy(dyUnconsumed)
        }else{
            super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed)
        }
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        scrollingDis = scrollY
        if(animatedChildViews.size == 0){
            findNeedAnimateView(this)
        }
        animatedChildViews.forEach { view ->
            view.startAnimate(-scrollingDis, maxScrollYDis)
        }
        // Two pixels of slack let a scroll stopping just short of the maximum still count as
        // reached.
        if (scrollY >= this.maxScrollYDis - 2) {
            if(!scrollToMax) {
                scrollToMax = true
                emitScrollToMax(true)
            }
        }else{
            if(scrollToMax) {
                scrollToMax = false
                emitScrollToMax(false)
            }
        }

        // Past the maximum, children shift down by the overshoot, so they stay put on screen.
        if(scrollY > maxScrollYDis){
            animatedChildViews.forEach { view ->
                view.translationY = (scrollY - maxScrollYDis) * 1f
            }
        }
    }

    /**
     * Accepts every nested scroll, on any axis or input type.
     */
    override fun onStartNestedScroll(child: android.view.View, target: android.view.View, axes: Int, type: Int): Boolean {
        return true
    }

    override fun onNestedScroll(target: android.view.View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int) {
        if(dyUnconsumed < 0 && scrollingDis > 0){ //向下滑动，且滑动至未滑到顶部
            scrollBy(dyUnconsumed)
        }else{
            super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type)
        }
    }

    override fun onNestedScroll(target: android.view.View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int) {
        if(dyUnconsumed < 0 && scrollingDis > 0){ //向下滑动，且滑动至未滑到顶部
            scrollBy(dyUnconsumed)
        }else{
            super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed)
        }
    }

    /**
     * The event is addressed by this view's id. The cast holds for views made by the manager,
     * whose context is a ThemedReactContext.
     */
    private fun emitScrollToMax(isScrollToMax: Boolean) {
        val event = Arguments.createMap()
        event.putBoolean("isScrollToMax", isScrollToMax)
        (context as ReactContext).getJSModule(RCTEventEmitter::class.java).receiveEvent(id, "onScrollToMax", event)
    }
}
