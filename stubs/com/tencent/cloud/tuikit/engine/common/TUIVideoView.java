// Stand-in for the room engine's video renderer view: a plain view (no renderer here).
package com.tencent.cloud.tuikit.engine.common;

import android.content.Context;
import android.view.View;

public class TUIVideoView extends View {
  public TUIVideoView(Context context) {
    super(context);
  }
}
