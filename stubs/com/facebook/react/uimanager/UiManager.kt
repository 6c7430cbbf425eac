// Stand-in for React Native's view managers: a view is created and its @ReactProp props applied.
package com.facebook.react.uimanager

import android.content.Context
import android.view.View
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.annotations.ReactProp

class ThemedReactContext(val reactApplicationContext: ReactApplicationContext, base: Context) : ReactContext(base) {
    override val currentActivity get() = reactApplicationContext.currentActivity
}

abstract class ViewManager<T : View> {
    abstract fun getName(): String

    protected abstract fun createViewInstance(reactContext: ThemedReactContext): T

    open fun onDropViewInstance(view: T) {}

    fun createView(reactContext: ThemedReactContext, props: ReadableMap): T {
        val view = createViewInstance(reactContext)
        val values = props.toHashMap()
        for (setter in javaClass.methods) {
            val prop = setter.getAnnotation(ReactProp::class.java) ?: continue
            if (!values.containsKey(prop.name)) continue
            val value = values[prop.name]
            // Passes the raw prop value and wraps only maps. React Native converts each prop to
            // the setter's parameter type, for example a JS number to an int.
            @Suppress("UNCHECKED_CAST")
            setter.invoke(this, view, if (value is Map<*, *>) JavaOnlyMap(value as Map<String, Any?>) else value)
        }
        return view
    }
}

abstract class SimpleViewManager<T : View> : ViewManager<T>()
