// Stand-in for LiveKit's React Native module: keeps the audio type the app chose.
package com.livekit.reactnative

import android.app.Application
import com.livekit.reactnative.audio.AudioType

object LiveKitReactNative {
    var audioType: AudioType? = null
        private set

    @JvmStatic
    fun setup(application: Application, audioType: AudioType) {
        this.audioType = audioType
    }
}
