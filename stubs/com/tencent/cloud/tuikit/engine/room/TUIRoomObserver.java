// Stand-in for the room engine's observer: room events, each a no-op until overridden.
package com.tencent.cloud.tuikit.engine.room;

public abstract class TUIRoomObserver {
  public void onReceiveTextMessage(TUIRoomDefine.RoomTextMessage message) {}

  public void onReceiveCustomMessage(TUIRoomDefine.RoomCustomMessage message) {}

  public void onSendMessageForAllUserDisableChanged(String roomId, boolean isDisable) {}
}
