// Stand-in for the room engine's definitions: room messages, users and the send callbacks.
package com.tencent.cloud.tuikit.engine.room;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import java.util.Map;

public class TUIRoomDefine {
  public static class UserInfo {
    public String userId = "";
    public String userName = "";
    public String avatarUrl = "";
  }

  /** What the engine stamps on every room message. */
  public static class RoomMessage {
    public String roomId = "";
    public UserInfo sender = new UserInfo();
    public long sequence;
    public long timestampInSecond;
  }

  public static class RoomTextMessage extends RoomMessage {
    public String textContent = "";
    public Map<String, String> extensionInfo;
  }

  public static class RoomCustomMessage extends RoomMessage {
    public String businessId = "";
    public String data = "";
  }

  public interface SendTextMessageCallback {
    void onSuccess(RoomTextMessage message);

    void onError(TUICommonDefine.Error error, String message);
  }

  public interface SendCustomMessageCallback {
    void onSuccess(RoomCustomMessage message);

    void onError(TUICommonDefine.Error error, String message);
  }
}
