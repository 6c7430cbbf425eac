package com.facebook.react

import android.app.Application
import com.tencent.cloud.rn.callkit.CallKitPackage
import io.trtc.tuikit.atomicxcore.hybridapi.AtomicXCorePackage

/**
 * The packages of the native libraries linked into the app (React Native's build generates this
 * list).
 */
class PackageList(private val application: Application) {
    val packages: ArrayList<ReactPackage>
        get() = arrayListOf(AtomicXCorePackage(), CallKitPackage())
}
