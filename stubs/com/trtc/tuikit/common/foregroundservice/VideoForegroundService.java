// Stand-in for the common UI kit's camera and microphone foreground service.
package com.trtc.tuikit.common.foregroundservice;

import android.content.Context;
import android.content.pm.ServiceInfo;

public class VideoForegroundService extends BaseForegroundService {
  public VideoForegroundService() {
    super(ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA | ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE);
  }

  public static void start(Context context, String title, String description, int icon) {
    start(context, VideoForegroundService.class, title, description, icon);
  }

  public static void stop(Context context) {
    stop(context, VideoForegroundService.class);
  }
}
