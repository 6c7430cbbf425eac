/*
 * Provides the Application object, built on a push-notification application base and exposing
 * React Native hosts. The React host is created lazily from the autolinked package list plus
 * AppConfigPackage and AuthSessionPackage.
 */
package xyz.ralvorix

import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeApplicationEntryPoint.loadReactNative
import com.facebook.react.ReactNativeHost
import com.facebook.react.defaults.DefaultReactHost.getDefaultReactHost
import com.livekit.reactnative.LiveKitReactNative
import com.livekit.reactnative.audio.AudioType
import com.tencent.qcloud.rntimpush.TencentCloudPushApplication

class MainApplication : TencentCloudPushApplication(), ReactApplication {

    override val reactNativeHost: ReactNativeHost
        get() = super.reactNativeHost

  override val reactHost: ReactHost by lazy {
    getDefaultReactHost(
      context = applicationContext,
      packageList =
        PackageList(this).packages.apply {
          add(AppConfigPackage());
          add(AuthSessionPackage());
        },
    )
  }

  override fun onCreate() {
    // LiveKit audio is set up with the communication audio type before super.onCreate; React
    // Native loads after it.
    LiveKitReactNative.setup(this, AudioType.CommunicationAudioType())
    super.onCreate()
    loadReactNative(this)
  }
}
