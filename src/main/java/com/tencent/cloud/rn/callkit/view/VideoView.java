/*
 * Hosts a TUIVideoView that fills a FrameLayout, and turns each layout request into a measure and
 * layout of this view at its current bounds on the next React Native choreographer frame.
 */
package com.tencent.cloud.rn.callkit.view;

import android.content.Context;
import android.view.Choreographer;
import android.widget.FrameLayout;

import com.facebook.react.modules.core.ReactChoreographer;
import com.tencent.cloud.tuikit.engine.common.TUIVideoView;

public class VideoView extends FrameLayout {
  private Context                  mContext;
  public  TUIVideoView             mView;
  public String mViewId = "";

  private boolean mLayoutEnqueued = false;
  private final Choreographer.FrameCallback mLayoutCallback = new Choreographer.FrameCallback() {
    @Override
    public void doFrame(long frameTimeNanos) {
      mLayoutEnqueued = false;
      measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
        MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
      layout(getLeft(), getTop(), getRight(), getBottom());
    }
  };

  public VideoView(Context context) {
    super(context);
    mContext = context;
    mView   = new TUIVideoView(mContext);
    this.addView(mView);
  }

  @Override
  public void requestLayout() {
    super.requestLayout();
    // The flag lets many requests before one frame post a single callback, which clears the flag.
    // The null check covers calls from the FrameLayout constructor, which run before this class's
    // fields are initialised.
    if (!mLayoutEnqueued && mLayoutCallback != null) {
      mLayoutEnqueued = true;
      ReactChoreographer.getInstance().postFrameCallback(ReactChoreographer.CallbackType.NATIVE_ANIMATED_MODULE, mLayoutCallback);
    }
  }
}
