/*
 * Posts one call-style notification for an incoming call and, on its own track, plays a looping
 * ringtone with a repeating vibration that stops on request or after TIMEOUT_MS. show checks that
 * notifications are enabled, that the channel is not blocked and that the app's notifications are
 * not paused before posting, and may also launch the call screen directly. Ring state lives in
 * this singleton under ringLock, and ringGeneration is bumped on each start and stop so that
 * asynchronous player preparation and vibration can see they are stale and undo themselves. cancel
 * and stopIncomingRing skip only when a non-blank id differs from the tracked one. Taps and action
 * buttons reach MainActivity through intents carrying action, id, peer and media type extras.
 */
package xyz.ralvorix

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.VibrationAttributes
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.facebook.react.bridge.ReactContext

object IncomingCallNotification {
  private const val TAG = "IncomingCall"
  /**
   * ensureChannel creates this channel only when it is absent, so once it exists it keeps its
   * first settings; the two legacy ids are deleted on every ensureChannel call.
   */
  private const val CHANNEL_ID = "ralvorix_incoming_call_v4"
  private const val LEGACY_CHANNEL_V3 = "ralvorix_incoming_call_v3"
  private const val LEGACY_CHANNEL_V2 = "ralvorix_incoming_call_v2"
  /**
   * All calls share this id, so a new call's notification replaces the one showing and cancel
   * removes whichever is present.
   */
  private const val NOTIF_ID = 4761
  private const val REQ_OPEN = 4701
  private const val REQ_ANSWER = 4702
  private const val REQ_DECLINE = 4703
  private const val INTENT_ACTION_OPEN = "xyz.ralvorix.action.CALL_NOTIFICATION_OPEN"
  private const val INTENT_ACTION_ANSWER = "xyz.ralvorix.action.CALL_NOTIFICATION_ANSWER"
  private const val INTENT_ACTION_DECLINE = "xyz.ralvorix.action.CALL_NOTIFICATION_DECLINE"
  /**
   * These strings are the reason field of the returned IncomingCallNotice; anything other than
   * REASON_OK comes with posted set to false.
   */
  const val REASON_OK = "ok"
  const val REASON_NOTIFICATIONS_DISABLED = "notifications-disabled"
  const val REASON_CHANNEL_BLOCKED = "channel-blocked"
  const val REASON_PAUSED = "paused"
  const val REASON_ERROR = "error"
  // 振铃 60s 后自动停止
  private const val TIMEOUT_MS = 60_000L

  /**
   * Runs the ring timeout on the main thread.
   */
  private val handler = Handler(Looper.getMainLooper())
  /**
   * Guards player, vibrator, ringCallId, notificationCallId, ringGeneration and ringTimeout, which
   * are touched from callers, MediaPlayer callbacks and the handler.
   */
  private val ringLock = Any()
  private var player: MediaPlayer? = null
  private var vibrator: Vibrator? = null
  private var ringCallId: String? = null
  private var notificationCallId: String? = null
  private var ringGeneration = 0
  private var ringTimeout: Runnable? = null
  /**
   * Waveform timings in milliseconds: 0 off, 1000 on, 1000 off, so repeating from index 0 gives
   * one second on, one second off.
   */
  private val vibrationPattern = longArrayOf(0L, 1000L, 1000L)

  /**
   * 展示来电通知；可拉起且应用无窗口焦点时直接拉起来电界面。
   * 返回通知是否送达及原因。
   */
  fun show(
      context: Context,
      callId: String,
      peerImUserId: String,
      mediaType: String,
      callerName: String,
  ): IncomingCallNotice {
    val normalizedCallId = callId.trim()
    // A blank id posts nothing and reports both full-screen flags as false.
    if (normalizedCallId.isEmpty()) return IncomingCallNotice(false, false, false, REASON_ERROR)
    val canLaunchFullScreen = IncomingCallLauncher.canLaunch(context)
    // The notification is posted first, so it exists even when the call screen is launched
    // directly below.
    val notice = postNotification(context, normalizedCallId, peerImUserId, mediaType, callerName, canLaunchFullScreen)
    if (canLaunchFullScreen && !appHasWindowFocus(context)) {
      IncomingCallLauncher.launch(
        context,
        callIntent(context, INTENT_ACTION_OPEN, "open", normalizedCallId, peerImUserId, mediaType),
        normalizedCallId,
      )
    }
    return notice
  }

  /** 当前 Activity 是否持有窗口焦点。 */
  private fun appHasWindowFocus(context: Context): Boolean {
    // A context that is not a ReactContext, or one with no current activity, counts as unfocused.
    val activity = (context as? ReactContext)?.currentActivity
    return activity?.hasWindowFocus() == true
  }

  /**
   * Gates are checked in order, and the first that fails returns its reason with posted set to
   * false while still reporting both full-screen flags.
   */
  private fun postNotification(
      context: Context,
      callId: String,
      peerImUserId: String,
      mediaType: String,
      callerName: String,
      canLaunchFullScreen: Boolean,
  ): IncomingCallNotice {
    val canUseFullScreen = canUseFullScreen(context)
    val manager = NotificationManagerCompat.from(context)
    if (!manager.areNotificationsEnabled()) {
      return IncomingCallNotice(false, canUseFullScreen, canLaunchFullScreen, REASON_NOTIFICATIONS_DISABLED)
    }
    // The channel is created before the blocked check, because isChannelBlocked treats a missing
    // channel as not blocked.
    ensureChannel(context)
    if (isChannelBlocked(context)) {
      return IncomingCallNotice(false, canUseFullScreen, canLaunchFullScreen, REASON_CHANNEL_BLOCKED)
    }
    if (areNotificationsPaused(context)) {
      return IncomingCallNotice(false, canUseFullScreen, canLaunchFullScreen, REASON_PAUSED)
    }
    // Any media type other than "video" is shown as a voice call.
    val isVideo = mediaType == "video"
    val title = if (isVideo) "视频来电" else "语音来电"
    val text = callerName.ifBlank { "好友邀请你通话" }
    // Distinct request codes keep the three PendingIntents apart, and FLAG_UPDATE_CURRENT makes a
    // later call overwrite the extras of the existing intent for the same code.
    val openPi = pendingActivity(context, INTENT_ACTION_OPEN, REQ_OPEN, "open", callId, peerImUserId, mediaType)
    val answerPi = pendingActivity(context, INTENT_ACTION_ANSWER, REQ_ANSWER, "accept", callId, peerImUserId, mediaType)
    val declinePi = pendingActivity(context, INTENT_ACTION_DECLINE, REQ_DECLINE, "decline", callId, peerImUserId, mediaType)
    // Ongoing with no auto-cancel, the notification stays until cancel or the system timeout after
    // TIMEOUT_MS; the channel has no sound, so the audible ring comes only from startIncomingRing.
    val builder = NotificationCompat.Builder(context, CHANNEL_ID)
        .setSmallIcon(R.mipmap.ic_launcher)
        .setContentTitle(title)
        .setContentText(text)
        .setCategory(NotificationCompat.CATEGORY_CALL)
        .setPriority(NotificationCompat.PRIORITY_MAX)
        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        .setOngoing(true)
        .setAutoCancel(false)
        .setOnlyAlertOnce(false)
        .setShowWhen(false)
        .setTimeoutAfter(TIMEOUT_MS)
        .setVibrate(longArrayOf(0, 300, 300, 300))
        .setContentIntent(openPi)
        .addAction(android.R.drawable.ic_menu_close_clear_cancel, "拒接", declinePi)
        .addAction(android.R.drawable.ic_menu_call, "接听", answerPi)
    // Android 14+ 仅在允许全屏 Intent 时附加；更低版本直接附加
    if (canUseFullScreen) {
      // The content intent doubles as the full-screen intent, so both open the call screen with
      // action "open".
      builder.setFullScreenIntent(openPi, true)
    }
    return try {
      manager.notify(NOTIF_ID, builder.build())
      // The id is recorded only after notify succeeds, so cancel matches only a call that was
      // actually posted.
      synchronized(ringLock) { notificationCallId = callId }
      IncomingCallNotice(true, canUseFullScreen, canLaunchFullScreen, REASON_OK)
    } catch (e: SecurityException) {
      IncomingCallNotice(false, canUseFullScreen, canLaunchFullScreen, REASON_ERROR)
    }
  }

  /** 撤销来电通知及待拉起的来电界面。 */
  fun cancel(context: Context, callId: String?) {
    val normalizedCallId = callId?.trim().orEmpty()
    synchronized(ringLock) {
      // Example: with "a" tracked, cancel("b") returns and leaves the notification, while
      // cancel(null) or cancel(" ") clears it whatever is tracked.
      if (normalizedCallId.isNotEmpty() && notificationCallId != null && notificationCallId != normalizedCallId) return
      notificationCallId = null
    }
    IncomingCallLauncher.cancelPending(callId)
    try {
      NotificationManagerCompat.from(context).cancel(NOTIF_ID)
    } catch (e: Exception) {
      // ignore
    }
  }

  /** 启动来电响铃与震动（独立于通知），TIMEOUT_MS 后自动停止。 */
  fun startIncomingRing(context: Context, callId: String) {
    val normalizedCallId = callId.trim()
    if (normalizedCallId.isEmpty()) return
    val generation: Int
    synchronized(ringLock) {
      // A repeat start for the call already ringing is ignored. A different id takes over, and
      // startRing releases the previous player. The generation is bumped with the call id, so a
      // stop that runs before the ring starts invalidates it.
      if (ringCallId == normalizedCallId) return
      ringCallId = normalizedCallId
      generation = ++ringGeneration
    }
    // Ring and vibration are started outside the lock, and each rechecks the generation taken here
    // before keeping what it created.
    startRing(context, generation)
    startVibration(context, generation)
    // Scheduling replaces any timeout still pending from a previous call.
    scheduleRingTimeout(normalizedCallId)
  }

  /** 停止来电响铃与震动（独立于通知）。 */
  fun stopIncomingRing(callId: String?) {
    val normalizedCallId = callId?.trim().orEmpty()
    synchronized(ringLock) {
      // Same id rule as cancel: a blank id or nothing tracked always stops, and a different
      // non-blank id is ignored.
      if (normalizedCallId.isNotEmpty() && ringCallId != null && ringCallId != normalizedCallId) return
      ringCallId = null
      cancelRingTimeoutLocked()
    }
    // stopRing also bumps the generation, which invalidates a start still preparing the player or
    // setting up vibration.
    stopRing()
    IncomingCallLauncher.cancelPending(callId)
    MainActivity.clearIncomingCallWake(callId)
  }

  /**
   * 用默认来电铃声经 USAGE_NOTIFICATION_RINGTONE 循环播放。
   * 异步 prepare；ringGeneration 变化后到达的播放器直接释放。
   */
  private fun startRing(context: Context, generation: Int) {
    val appContext = context.applicationContext
    synchronized(ringLock) {
      // The generation bumped by startIncomingRing invalidates any player still preparing
      // asynchronously. Its prepared listener compares against this value and releases itself
      // instead of starting. A stop or newer start since then leaves nothing to start here.
      if (generation != ringGeneration) return
      releasePlayerLocked()
    }
    // With no default ringtone there is no sound, but vibration still starts separately.
    val uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE) ?: return
    val mp = MediaPlayer()
    try {
      mp.setAudioAttributes(
        AudioAttributes.Builder()
          .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
          .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
          .build(),
      )
      mp.setDataSource(appContext, uri)
      mp.isLooping = true
      // The prepared callback can arrive after a stop or a newer start, so it rechecks the
      // generation and releases the player instead of playing.
      mp.setOnPreparedListener { prepared ->
        synchronized(ringLock) {
          if (generation != ringGeneration) {
            releasePlayer(prepared)
            return@setOnPreparedListener
          }
          try {
            prepared.start()
            player = prepared
            Log.i(TAG, "ring start")
          } catch (error: Exception) {
            Log.w(TAG, "ring start failed", error)
            releasePlayer(prepared)
          }
        }
      }
      // Returning true marks the error as handled, so MediaPlayer does not go on to report
      // completion.
      mp.setOnErrorListener { failed, what, extra ->
        Log.w(TAG, "ring error what=$what extra=$extra")
        synchronized(ringLock) {
          if (player === failed) {
            player = null
          }
          releasePlayer(failed)
        }
        true
      }
      // The player is stored before prepareAsync so that stopRing can release it while it is still
      // preparing.
      synchronized(ringLock) {
        if (generation != ringGeneration) {
          releasePlayer(mp)
          return
        }
        player = mp
      }
      mp.prepareAsync()
    } catch (error: Exception) {
      Log.w(TAG, "ring setup failed", error)
      // Clears the field only when it still points at this player, so a newer player stored by
      // another start is left alone.
      synchronized(ringLock) {
        if (player === mp) {
          player = null
        }
      }
      releasePlayer(mp)
    }
  }

  private fun stopRing() {
    synchronized(ringLock) {
      // The bump makes every in-flight prepare and vibration from earlier starts see a mismatch
      // and release or cancel itself.
      ringGeneration += 1
      releasePlayerLocked()
      vibrator?.cancel()
      vibrator = null
      Log.i(TAG, "ring stop")
    }
  }

  private fun startVibration(context: Context, generation: Int) {
    val audioManager = context.getSystemService(AudioManager::class.java)
    // Silent mode skips vibration, while vibrate and normal modes vibrate; a missing AudioManager
    // does not block it.
    if (audioManager?.ringerMode == AudioManager.RINGER_MODE_SILENT) return
    val localVibrator = obtainVibrator(context) ?: return
    if (!localVibrator.hasVibrator()) return
    synchronized(ringLock) {
      // Ring and vibration share the generation startIncomingRing took, so they are stopped
      // together.
      if (generation != ringGeneration) return
      // Any vibrator left from an earlier start is cancelled before the new pattern begins.
      vibrator?.cancel()
      vibrator = null
    }
    try {
      // The pattern repeats from index 0 until stopRing() cancels the vibrator.
      when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> localVibrator.vibrate(
          VibrationEffect.createWaveform(vibrationPattern, 0),
          VibrationAttributes.createForUsage(VibrationAttributes.USAGE_RINGTONE),
        )
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> localVibrator.vibrate(
          VibrationEffect.createWaveform(vibrationPattern, 0),
          AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).build(),
        )
        else -> @Suppress("DEPRECATION") localVibrator.vibrate(vibrationPattern, 0)
      }
      synchronized(ringLock) {
        // A stop that ran while vibrate was being called leaves a stale generation, so the new
        // vibration is cancelled at once rather than kept.
        if (generation != ringGeneration) {
          localVibrator.cancel()
        } else {
          vibrator = localVibrator
        }
      }
    } catch (error: Exception) {
      Log.w(TAG, "vibrate failed", error)
    }
  }

  private fun obtainVibrator(context: Context): Vibrator? =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      context.getSystemService(VibratorManager::class.java)?.defaultVibrator
    } else {
      @Suppress("DEPRECATION")
      context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
    }

  private fun scheduleRingTimeout(callId: String) {
    val timeout = Runnable {
      synchronized(ringLock) {
        // A timeout whose call has since been stopped or replaced does nothing, so it cannot cut
        // off a newer call's ring.
        if (ringCallId != callId) return@Runnable
        ringCallId = null
        ringTimeout = null
      }
      stopRing()
      Log.i(TAG, "ring timeout")
    }
    synchronized(ringLock) {
      // Removing the previous runnable keeps at most one timeout pending.
      ringTimeout?.let(handler::removeCallbacks)
      ringTimeout = timeout
    }
    handler.postDelayed(timeout, TIMEOUT_MS)
  }

  /**
   * Must be called while holding ringLock.
   */
  private fun cancelRingTimeoutLocked() {
    ringTimeout?.let(handler::removeCallbacks)
    ringTimeout = null
  }

  private fun releasePlayerLocked() {
    val localPlayer = player
    player = null
    releasePlayer(localPlayer)
  }

  /**
   * Each step is guarded on its own, so stop throwing on a player that never finished preparing
   * still lets release run; clearing the listeners first keeps callbacks from firing on a released
   * player.
   */
  private fun releasePlayer(localPlayer: MediaPlayer?) {
    localPlayer?.apply {
      try {
        setOnPreparedListener(null)
        setOnErrorListener(null)
        stop()
      } catch (e: Exception) {
        // ignore
      }
      try {
        release()
      } catch (e: Exception) {
        // ignore
      }
    }
  }

  private fun canUseFullScreen(context: Context): Boolean {
    // Below Android 14 the full-screen intent needs no runtime grant, so it is always allowed.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) return true
    val manager = context.getSystemService(NotificationManager::class.java) ?: return false
    return manager.canUseFullScreenIntent()
  }

  private fun isChannelBlocked(context: Context): Boolean {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return false
    val manager = context.getSystemService(NotificationManager::class.java) ?: return false
    val channel = manager.getNotificationChannel(CHANNEL_ID) ?: return false
    // IMPORTANCE_NONE means the user turned the channel off.
    return channel.importance == NotificationManager.IMPORTANCE_NONE
  }

  private fun areNotificationsPaused(context: Context): Boolean {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return false
    val manager = context.getSystemService(NotificationManager::class.java) ?: return false
    return manager.areNotificationsPaused()
  }

  private fun ensureChannel(context: Context) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
    val manager = context.getSystemService(NotificationManager::class.java) ?: return
    manager.deleteNotificationChannel(LEGACY_CHANNEL_V2)
    manager.deleteNotificationChannel(LEGACY_CHANNEL_V3)
    if (manager.getNotificationChannel(CHANNEL_ID) != null) return
    val channel = NotificationChannel(
      CHANNEL_ID,
      "音视频来电",
      NotificationManager.IMPORTANCE_HIGH,
    ).apply {
      description = "语音/视频来电提醒"
      setLockscreenVisibility(Notification.VISIBILITY_PUBLIC)
      setShowBadge(true)
      enableVibration(true)
      vibrationPattern = longArrayOf(0, 300, 300, 300)
      // No channel sound, so the notification alerts only by vibration and the ringtone comes from
      // the MediaPlayer.
      setSound(null, null)
    }
    manager.createNotificationChannel(channel)
  }

  private fun pendingActivity(
      context: Context,
      intentAction: String,
      requestCode: Int,
      callAction: String,
      callId: String,
      peerImUserId: String,
      mediaType: String,
  ): PendingIntent {
    val intent = callIntent(context, intentAction, callAction, callId, peerImUserId, mediaType)
    return PendingIntent.getActivity(
      context,
      requestCode,
      intent,
      PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
    )
  }

  private fun callIntent(
      context: Context,
      intentAction: String,
      callAction: String,
      callId: String,
      peerImUserId: String,
      mediaType: String,
  ): Intent {
    return Intent(context, MainActivity::class.java).apply {
      action = intentAction
      // NEW_TASK allows starting from a non-activity context, and SINGLE_TOP with CLEAR_TOP reuses
      // a running MainActivity, which receives the intent through onNewIntent.
      flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
      putExtra("ralvorix_call_action", callAction)
      putExtra("ralvorix_call_id", callId)
      putExtra("ralvorix_call_peer", peerImUserId)
      putExtra("ralvorix_call_media", mediaType)
    }
  }
}
