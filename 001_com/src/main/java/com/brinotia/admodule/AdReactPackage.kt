/*
 * Registers the ad bridge with React Native as one native module, RNADModule, for calls from
 * JavaScript, and one view manager, NativeDrawAdViewManager, for the draw-ad view.
 */
package com.brinotia.admodule

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.brinotia.admodule.drawvideo.NativeDrawAdViewManager

class AdReactPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule> {
        // Building RNADModule also sets RNADModule.instance and registers the CPC receiver.
        return  mutableListOf<NativeModule>(RNADModule(reactContext))
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): MutableList<ViewManager<*, *>> {
        return mutableListOf<ViewManager<*,*>>(
            NativeDrawAdViewManager()
        )
    }
}
