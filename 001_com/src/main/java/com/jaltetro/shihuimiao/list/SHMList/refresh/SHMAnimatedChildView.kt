/*
 * Holds start and end values for alpha, translation, scale and rotation, and interpolates between
 * them from the parent's collapse progress. SHMAnimatedView calls startAnimate with the negated
 * scroll offset and its maximum, so progress runs from 0 at rest to 1 when fully collapsed. Each
 * setToX setter stores the target and records the view's current value as the start, so a property
 * animates only once its target is set.
 */
package com.jaltetro.shihuimiao.list.SHMList.refresh

import android.content.Context

class SHMAnimatedChildView(context: Context?) : BaseReactViewGroup(context) {

    var toAlpha: Float? = null
    var toTranslationX: Float? = null
    var toTranslationY: Float? = null
    var toScaleX: Float? = null
    var toScaleY: Float? = null
    var toRotation: Float? = null

    //  非动画态
    var fromAlpha: Float? = null
    var fromTranslationX: Float? = null
    var fromTranslationY: Float? = null
    var fromScaleX: Float? = null
    var fromScaleY: Float? = null
    var fromRotation: Float? = null

    /**
     * Since dis is the negated offset, -dis / maxY is the progress. For example, 50 of 200 gives
     * 0.25, so alpha from 1 to 0 becomes 0.75. Setting translationY to the offset cancels the
     * parent's scroll.
     */
    fun startAnimate(dis: Int, maxY: Int){
       if(toAlpha != null) {
           this.alpha = fromAlpha!! + (toAlpha!! - fromAlpha!!) * (-dis * 1f / maxY)
           this.translationY = -dis * 1f
       }
        if(toTranslationX != null){
            this.translationX = fromTranslationX!! + (toTranslationX!! - fromTranslationX!!) * (-dis * 1f / maxY)
            this.translationY = -dis * 1f
        }
        if(toTranslationY != null){
            // The result is the offset minus the truncated share of the target. For example,
            // target 100 from 0 at progress 0.25 gives 50 - 25 = 25.
            this.translationY = -dis * 1f - ((toTranslationY!! - fromTranslationY!!) * (-dis * 1f / maxY)).toInt() * 1f
        }
        if(toScaleX != null){
            this.scaleX = fromScaleX!! + (toScaleX!! - fromScaleX!!) * (-dis * 1f / maxY)
            this.translationY = -dis * 1f
        }
        if(toScaleY != null){
            this.scaleY = fromScaleY!! + (toScaleY!! - fromScaleY!!) * (-dis * 1f / maxY)
            this.translationY = -dis * 1f
        }
        if(toRotation != null){
            this.rotation = fromRotation!! + (toRotation!! - fromRotation!!) * (-dis * 1f / maxY)
            this.translationY = -dis * 1f
        }
    }

    fun setToRotation(toRotation: Float) {
        this.toRotation = toRotation
        this.fromRotation = this.rotation
    }

    fun setToTranslationY(toTranslationY: Float) {
        this.toTranslationY = toTranslationY
        this.fromTranslationY = this.translationY
    }

    fun setToScaleX(toScaleX: Float){
        this.toScaleX = toScaleX
        this.fromScaleX = this.scaleX
    }

    fun setToScaleY(toScaleY: Float){
        this.toScaleY = toScaleY
        this.fromScaleY = this.scaleY
    }

    fun setToTranslationX(toTranslationX: Float){
        this.toTranslationX = toTranslationX
        this.fromTranslationX = this.translationX
    }

}
