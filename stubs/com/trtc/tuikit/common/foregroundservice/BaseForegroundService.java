// Stand-in for the common UI kit's foreground services: the shared base of the microphone,
// camera+microphone and media playback services, each posting an ongoing notification.
package com.trtc.tuikit.common.foregroundservice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

public abstract class BaseForegroundService extends Service {
  private static final String CHANNEL_ID = "tuikit_foreground_service";
  private static final int NOTIFICATION_ID = 1001;
  private static final String EXTRA_TITLE = "title";
  private static final String EXTRA_DESCRIPTION = "description";
  private static final String EXTRA_ICON = "icon";

  private final int serviceType;

  protected BaseForegroundService(int serviceType) {
    this.serviceType = serviceType;
  }

  static void start(Context context, Class<? extends BaseForegroundService> service, String title,
      String description, int icon) {
    Intent intent = new Intent(context, service)
        .putExtra(EXTRA_TITLE, title)
        .putExtra(EXTRA_DESCRIPTION, description)
        .putExtra(EXTRA_ICON, icon);
    ContextCompat.startForegroundService(context, intent);
  }

  static void stop(Context context, Class<? extends BaseForegroundService> service) {
    context.stopService(new Intent(context, service));
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
          CHANNEL_ID, "Foreground service", NotificationManager.IMPORTANCE_LOW));
    }
    int icon = intent.getIntExtra(EXTRA_ICON, 0);
    Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
        .setContentTitle(intent.getStringExtra(EXTRA_TITLE))
        .setContentText(intent.getStringExtra(EXTRA_DESCRIPTION))
        .setSmallIcon(icon != 0 ? icon : getApplicationInfo().icon)
        .setOngoing(true)
        .build();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      startForeground(NOTIFICATION_ID, notification, serviceType);
    } else {
      startForeground(NOTIFICATION_ID, notification);
    }
    return START_NOT_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
