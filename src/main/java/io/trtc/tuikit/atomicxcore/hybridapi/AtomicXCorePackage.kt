/*
 * Registers the core library with React Native. Each createNativeModules call builds a new
 * DeviceUtilModule and a new ForegroundServiceModule, both bound to the given context, and no view
 * managers are added.
 */
package io.trtc.tuikit.atomicxcore.hybridapi

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import io.trtc.tuikit.atomicxcore.hybridapi.proxy.DeviceUtilModule
import io.trtc.tuikit.atomicxcore.hybridapi.proxy.ForegroundServiceModule

class AtomicXCorePackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        return listOf(DeviceUtilModule(reactContext), ForegroundServiceModule(reactContext))
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*>> {
        // CallKitPackage supplies the video view manager instead.
        return emptyList()
    }
}
