/*
 * The companion's start packs title, message and mode into intent extras and asks for a foreground
 * start. onStartCommand turns those extras into an ongoing notification and promotes the service
 * with a foreground type chosen from the mode. stop ends the service with a plain stopService.
 * Every start command rebuilds the notification under one fixed channel and one fixed notification
 * ID.
 */
package xyz.ralvorix

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

/**
 * Keeps a live room's media running in the background. A publisher sends camera and microphone;
 * other modes only play media.
 */
class LiveMediaForegroundService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Channels exist only from Android O on, and creating one that already exists does not add
        // a second, so this can run on every start command.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager::class.java)?.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "直播媒体", NotificationManager.IMPORTANCE_LOW)
            )
        }
        // Missing extras give a null title and text, which the builder accepts. Ongoing keeps the
        // user from swiping the notification away while the service runs.
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(intent?.getStringExtra(EXTRA_TITLE))
            .setContentText(intent?.getStringExtra(EXTRA_MESSAGE))
            .setOngoing(true)
            .build()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Only the exact string "publisher" gets camera plus microphone. Any other mode,
            // including a missing extra or a null intent, falls to media playback.
            val type = if (intent?.getStringExtra(EXTRA_MODE) == "publisher") {
                ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA or ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE
            } else {
                ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
            }
            startForeground(NOTIF_ID, notification, type)
        } else {
            // Below R the overload without a type is used, so the mode has no effect there.
            startForeground(NOTIF_ID, notification)
        }
        // Not sticky: if the system kills the process, the service is not recreated, and media
        // stays stopped until start is called again.
        return START_NOT_STICKY
    }

    companion object {
        private const val CHANNEL_ID = "ralvorix_live_media"
        private const val NOTIF_ID = 4762
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_MESSAGE = "message"
        private const val EXTRA_MODE = "mode"

        fun start(context: Context, title: String, message: String, mode: String) {
            val intent = Intent(context, LiveMediaForegroundService::class.java)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_MESSAGE, message)
                .putExtra(EXTRA_MODE, mode)
            // On O and later this obliges the service to call startForeground soon after.
            // onStartCommand calls it on every path.
            ContextCompat.startForegroundService(context, intent)
        }

        fun stop(context: Context) {
            context.stopService(Intent(context, LiveMediaForegroundService::class.java))
        }
    }
}
