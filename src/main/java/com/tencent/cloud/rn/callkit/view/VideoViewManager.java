package com.tencent.cloud.rn.callkit.view;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

public class VideoViewManager extends SimpleViewManager<VideoView> {
  private static final String VIEW_NAME = "VideoView";

  @Override
  public String getName() {
    return VIEW_NAME;
  }

  @Override
  protected VideoView createViewInstance(ThemedReactContext reactContext) {
    return new VideoView(reactContext);
  }

  @Override
  public void onDropViewInstance(VideoView videoView) {
    super.onDropViewInstance(videoView);
    // Entries are keyed by viewId, so a view whose id was never set maps to the initial empty
    // string. Only the view's own entry is removed: a newer view under the same id stays.
    if (VideoViewStore.sharedInstance().mVideoViewMap.get(videoView.mViewId) == videoView) {
      VideoViewStore.sharedInstance().mVideoViewMap.remove(videoView.mViewId);
    }
  }

  @ReactProp(name = "data")
  public void startView(VideoView view, ReadableMap data) {
    // The id comes from the JS "data" prop. A repeated id replaces the earlier view in the store,
    // and dropping the earlier view leaves the newer one's entry.
    view.mViewId = data.getString("viewId");
    VideoViewStore.sharedInstance().mVideoViewMap.put(view.mViewId, view);
  }
}
