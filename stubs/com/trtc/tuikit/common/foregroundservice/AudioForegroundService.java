// Stand-in for the common UI kit's microphone foreground service.
package com.trtc.tuikit.common.foregroundservice;

import android.content.Context;
import android.content.pm.ServiceInfo;

public class AudioForegroundService extends BaseForegroundService {
  public AudioForegroundService() {
    super(ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE);
  }

  public static void start(Context context, String title, String description, int icon) {
    start(context, AudioForegroundService.class, title, description, icon);
  }

  public static void stop(Context context) {
    stop(context, AudioForegroundService.class);
  }
}
