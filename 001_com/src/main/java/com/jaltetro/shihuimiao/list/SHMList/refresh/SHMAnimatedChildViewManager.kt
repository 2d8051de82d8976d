/*
 * Exposes SHMAnimatedChildView to React Native under that name and turns its props into animation
 * targets. alphaData stores both from and to directly. Rotation and scale targets pass through
 * unchanged, while translation targets go through DensityUtil.dp2pxFloat first. Apart from alpha,
 * each prop calls the view's setToX setter, which takes the view's current value as the start at
 * the moment the prop arrives.
 */
package com.jaltetro.shihuimiao.list.SHMList.refresh

import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.annotations.ReactProp

import shm.list.core.util.DensityUtil

class SHMAnimatedChildViewManager : ViewGroupManager<SHMAnimatedChildView>(){
    override fun getName(): String {
        return "SHMAnimatedChildView"
    }

    override fun createViewInstance(reactContext: ThemedReactContext): SHMAnimatedChildView {
        return SHMAnimatedChildView(reactContext)
    }

    @ReactProp(name = "alphaData")
    fun setAlphaData(shmAnimatedChildView: SHMAnimatedChildView, value: ReadableMap) {
        val map = value.toHashMap()
        // The casts need from and to to arrive as numbers, which the bridge delivers as Double.
        shmAnimatedChildView.fromAlpha = (map["from"] as Double).toFloat()
        shmAnimatedChildView.toAlpha = (map["to"] as Double).toFloat()
    }

    @ReactProp(name = "rotation")
    fun setRotation(shmAnimatedChildView: SHMAnimatedChildView, toValue: Double) {
        shmAnimatedChildView.setToRotation(toValue.toFloat())
    }

    @ReactProp(name = "scaleX")
    fun setScaleX(shmAnimatedChildView: SHMAnimatedChildView, toValue: Double) {
        shmAnimatedChildView.setToScaleX(toValue.toFloat())
    }

    @ReactProp(name = "scaleY")
    fun setScaleY(shmAnimatedChildView: SHMAnimatedChildView, toValue: Double) {
        shmAnimatedChildView.setToScaleY(toValue.toFloat())
    }

    @ReactProp(name = "translationX")
    fun setTranslationX(shmAnimatedChildView: SHMAnimatedChildView, toValue: Double) {
        shmAnimatedChildView.setToTranslationX(DensityUtil.dp2pxFloat(shmAnimatedChildView.context, toValue))
    }

    @ReactProp(name = "translationY")
    fun setTranslationY(shmAnimatedChildView: SHMAnimatedChildView, toValue: Double) {
        shmAnimatedChildView.setToTranslationY(DensityUtil.dp2pxFloat(shmAnimatedChildView.context, toValue))
    }
}
