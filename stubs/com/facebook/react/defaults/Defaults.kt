// Stand-in for React Native's default host, new-architecture switch and activity delegate.
package com.facebook.react.defaults

import android.content.Context
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.ReactHost
import com.facebook.react.ReactPackage

object DefaultReactHost {
    @JvmStatic
    fun getDefaultReactHost(context: Context, packageList: List<ReactPackage>): ReactHost =
        ReactHost(context, packageList)
}

object DefaultNewArchitectureEntryPoint {
    var fabricEnabled = false
        private set

    fun load() {
        // Only sets this flag. React Native's load also turns on its new-architecture feature
        // flags.
        fabricEnabled = true
    }
}

open class DefaultReactActivityDelegate(
    activity: ReactActivity,
    mainComponentName: String?,
    val fabricEnabled: Boolean,
) : ReactActivityDelegate(activity, mainComponentName)
