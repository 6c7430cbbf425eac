/*
 * Exposes a React Native module whose only constant, isSimulator, guesses from android.os.Build
 * fields whether the app runs in an emulator.
 */
package io.trtc.tuikit.atomicxcore.hybridapi.proxy

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule

class DeviceUtilModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    companion object {
        const val NAME = "DeviceUtilModule"
    }

    override fun getName(): String {
        return NAME
    }

    override fun getConstants(): Map<String, Any> {
        return mapOf("isSimulator" to isRunningOnEmulator())
    }

    /**
     * Returns true if any single check matches. For example, a MODEL of "sdk_gphone64_x86_64"
     * matches the contains check. Only the "emulator" check lowercases first; the other checks are
     * case-sensitive.
     */
    private fun isRunningOnEmulator(): Boolean {
        return android.os.Build.FINGERPRINT.startsWith("generic") ||
                android.os.Build.FINGERPRINT.startsWith("unknown") ||
                android.os.Build.MODEL.contains("sdk_gphone") ||
                android.os.Build.MODEL.lowercase().contains("emulator") ||
                android.os.Build.MANUFACTURER.contains("Genymotion") ||
                (android.os.Build.BRAND.startsWith("generic") && android.os.Build.DEVICE.startsWith("generic")) ||
                android.os.Build.PRODUCT == "google_sdk"
    }
}
