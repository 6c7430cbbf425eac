/*
 * Lazily created, process-wide singleton mapping view ids to VideoView instances; VideoViewManager
 * adds an entry when a view gets its id and removes it when the view is dropped.
 */
package com.tencent.cloud.rn.callkit.view;

import java.util.HashMap;
import java.util.Map;

public class VideoViewStore {
  private static   VideoViewStore sInstance;
  public Map<String, VideoView> mVideoViewMap = new HashMap<>();

  public static VideoViewStore sharedInstance() {
    if (sInstance == null) {
      synchronized (VideoViewStore.class) {
        if (sInstance == null) {
          sInstance = new VideoViewStore();
        }
      }
    }
    return sInstance;
  }
}
