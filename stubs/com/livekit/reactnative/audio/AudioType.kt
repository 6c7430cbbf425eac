// Stand-in for LiveKit's audio types.
package com.livekit.reactnative.audio

sealed class AudioType {
    class CommunicationAudioType : AudioType()
}
