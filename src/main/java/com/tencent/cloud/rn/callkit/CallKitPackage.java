/*
 * Registers the call kit with React Native. It adds no native modules, and each call for view
 * managers builds one new VideoViewManager.
 */
package com.tencent.cloud.rn.callkit;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.tencent.cloud.rn.callkit.view.VideoViewManager;

import java.util.Collections;
import java.util.List;

public class CallKitPackage implements ReactPackage {
  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    // JS gets no native module from this package, only the view.
    return Collections.emptyList();
  }

  @Override
  public List<ViewManager<?>> createViewManagers(ReactApplicationContext reactContext) {
    return Collections.singletonList(new VideoViewManager());
  }
}
