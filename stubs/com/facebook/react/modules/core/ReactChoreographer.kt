// Stand-in for React Native's ReactChoreographer: frame callbacks go to Android's Choreographer.
package com.facebook.react.modules.core

import android.view.Choreographer

class ReactChoreographer private constructor() {
    enum class CallbackType { NATIVE_ANIMATED_MODULE }

    fun postFrameCallback(type: CallbackType, callback: Choreographer.FrameCallback) {
        Choreographer.getInstance().postFrameCallback(callback)
    }

    companion object {
        private val instance = ReactChoreographer()

        @JvmStatic
        fun getInstance() = instance
    }
}
