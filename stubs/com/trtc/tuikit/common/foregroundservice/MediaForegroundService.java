// Stand-in for the common UI kit's media playback foreground service.
package com.trtc.tuikit.common.foregroundservice;

import android.content.Context;
import android.content.pm.ServiceInfo;

public class MediaForegroundService extends BaseForegroundService {
  public MediaForegroundService() {
    super(ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
  }

  public static void start(Context context, String title, String description, int icon) {
    start(context, MediaForegroundService.class, title, description, icon);
  }

  public static void stop(Context context) {
    stop(context, MediaForegroundService.class);
  }
}
