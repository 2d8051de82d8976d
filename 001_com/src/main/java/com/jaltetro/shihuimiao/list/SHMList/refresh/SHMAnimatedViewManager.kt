/*
 * Registers SHMAnimatedView with React Native, routes its React children into innerLayout and sets
 * its limits. The add, count, get and remove overrides all go through innerLayout, so the indices
 * React uses match that layout rather than the scroll view, which holds only innerLayout.
 */
package com.jaltetro.shihuimiao.list.SHMList.refresh

import android.view.View
import android.view.ViewGroup

import com.facebook.react.bridge.ReadableMap
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.annotations.ReactProp

import shm.list.core.util.DensityUtil

class SHMAnimatedViewManager : ViewGroupManager<SHMAnimatedView>() {

    /**
     * Maps the native onScrollToMax event to a JS prop of the same name as a direct event.
     */
    override fun getExportedCustomDirectEventTypeConstants(): MutableMap<String, Any> {
        val constants: MutableMap<String, Any> = super.getExportedCustomDirectEventTypeConstants() ?: MapBuilder.newHashMap()
        constants["onScrollToMax"] = MapBuilder.of("registrationName", "onScrollToMax")
        return constants
    }

    override fun addView(parent: SHMAnimatedView, child: View, index: Int) {
        // Children get wrap_content params, whatever params they had before.
        val param = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        parent.innerLayout.addView(child, index, param)
    }

    override fun getChildCount(parent: SHMAnimatedView): Int {
        return parent.innerLayout.childCount
    }

    override fun getChildAt(parent: SHMAnimatedView, index: Int): View? {
        return parent.innerLayout.getChildAt(index)
    }

    override fun removeViewAt(parent: SHMAnimatedView, index: Int) {
        parent.innerLayout.removeViewAt(index)
    }

    override fun getName(): String {
        return "SHMAnimatedView"
    }

    override fun createViewInstance(reactContext: ThemedReactContext): SHMAnimatedView {
        return SHMAnimatedView(reactContext)
    }

    @ReactProp(name = "maxHeight")
    fun setMaxHeight(shmAnimatedView: SHMAnimatedView, source: Double) {
        // The value is passed as an int with no DensityUtil conversion, unlike scrollSize.
        shmAnimatedView.innerLayout.setMaxHeightValue(source.toInt())
    }

    @ReactProp(name = "scrollSize")
    fun scrollSize(shmAnimatedView: SHMAnimatedView, source: ReadableMap?) {

        // Needs both maxX and maxY keys, each converted by DensityUtil.dp2px. maxScrollYDis then
        // bounds the collapse in every scroll path of the view.
        shmAnimatedView.maxScrollXDis = DensityUtil.dp2px(
            shmAnimatedView.context,
            source!!.getDouble("maxX")
        )
        shmAnimatedView.maxScrollYDis = DensityUtil.dp2px(
            shmAnimatedView.context,
            source.getDouble("maxY")
        )
    }



}
