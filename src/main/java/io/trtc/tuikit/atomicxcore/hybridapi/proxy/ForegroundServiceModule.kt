/*
 * Lets JavaScript start one of three foreground services, picked by a type string, and stop them.
 * Each bridge call posts its work to the main looper and settles its promise there, resolving true
 * or rejecting with an error code. Every start first stops all three services, so each start
 * leaves at most one of them started by this module.
 */
package io.trtc.tuikit.atomicxcore.hybridapi.proxy

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.trtc.tuikit.common.foregroundservice.AudioForegroundService
import com.trtc.tuikit.common.foregroundservice.MediaForegroundService
import com.trtc.tuikit.common.foregroundservice.VideoForegroundService

class ForegroundServiceModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    /**
     * Both bridge methods post to this handler. Service calls therefore run on the main thread in
     * the order they were requested.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    companion object {
        const val NAME = "ForegroundServiceModule"
        // These three strings are the only serviceType values that startForegroundService accepts.
        private const val TYPE_MICROPHONE = "microphone"
        private const val TYPE_CAMERA_MICROPHONE = "cameraMicrophone"
        private const val TYPE_MEDIA_PLAYBACK = "mediaPlayback"
    }

    override fun getName(): String {
        return NAME
    }

    @ReactMethod
    fun startForegroundService(serviceType: String, title: String?, description: String?, promise: Promise) {
        Log.i(NAME, "startForegroundService called, type: $serviceType, title: $title, description: $description")
        mainHandler.post {
            val applicationContext: Context = reactApplicationContext.applicationContext
            // A missing title or description is passed on as an empty string.
            val serviceTitle = title ?: ""
            val serviceDescription = description ?: ""
            // The type is checked before anything is stopped. An unsupported type rejects and
            // leaves running services untouched.
            if (serviceType != TYPE_MICROPHONE && serviceType != TYPE_CAMERA_MICROPHONE && serviceType != TYPE_MEDIA_PLAYBACK) {
                promise.reject("INVALID_FOREGROUND_SERVICE_TYPE", "Unsupported foreground service type: $serviceType")
                return@post
            }
            try {
                // Switching types, for example from "microphone" to "cameraMicrophone", stops the
                // audio service before the video service starts.
                stopAllForegroundServices()
                when (serviceType) {
                    TYPE_MICROPHONE -> {
                        AudioForegroundService.start(applicationContext, serviceTitle, serviceDescription, 0)
                        promise.resolve(true)
                    }
                    TYPE_CAMERA_MICROPHONE -> {
                        VideoForegroundService.start(applicationContext, serviceTitle, serviceDescription, 0)
                        promise.resolve(true)
                    }
                    TYPE_MEDIA_PLAYBACK -> {
                        MediaForegroundService.start(applicationContext, serviceTitle, serviceDescription, 0)
                        promise.resolve(true)
                    }
                    else -> throw IllegalStateException("Foreground service type validation failed")
                }
            } catch (error: Exception) {
                Log.e(NAME, "Failed to start foreground service", error)
                promise.reject("START_FOREGROUND_SERVICE_FAILED", error)
            }
        }
    }

    @ReactMethod
    fun stopForegroundService(promise: Promise) {
        Log.i(NAME, "stopForegroundService called")
        mainHandler.post {
            try {
                // The promise resolves true once all three stop calls return, whichever service
                // was running.
                stopAllForegroundServices()
                promise.resolve(true)
            } catch (error: Exception) {
                Log.e(NAME, "Failed to stop foreground service", error)
                promise.reject("STOP_FOREGROUND_SERVICE_FAILED", error)
            }
        }
    }

    /**
     * Every service is stopped each time, because callers do not track which one was started.
     */
    private fun stopAllForegroundServices() {
        val applicationContext: Context = reactApplicationContext.applicationContext
        AudioForegroundService.stop(applicationContext)
        VideoForegroundService.stop(applicationContext)
        MediaForegroundService.stop(applicationContext)
    }
}
