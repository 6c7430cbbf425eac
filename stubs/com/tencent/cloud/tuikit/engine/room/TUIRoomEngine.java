// Stand-in for the room engine: one shared engine, in at most one room at a time. A message sent
// in the room is stamped (room, sequence, time, local user), kept in the room's sent list and
// reported to its callback; sending outside a room fails. Room events reach the observers it keeps.
package com.tencent.cloud.tuikit.engine.room;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class TUIRoomEngine {
  private static TUIRoomEngine instance;

  public final List<Object> sentMessages = new CopyOnWriteArrayList<>();
  private final List<TUIRoomObserver> observers = new CopyOnWriteArrayList<>();
  private String roomId;
  private TUIRoomDefine.UserInfo localUser;
  private long sequence;

  public static synchronized TUIRoomEngine sharedInstance() {
    if (instance == null) {
      instance = new TUIRoomEngine();
    }
    return instance;
  }

  public synchronized void enterRoom(String roomId, TUIRoomDefine.UserInfo localUser) {
    this.roomId = roomId;
    this.localUser = localUser;
  }

  public synchronized void exitRoom() {
    roomId = null;
    sentMessages.clear();
  }

  public void addObserver(TUIRoomObserver observer) {
    observers.add(observer);
  }

  public void removeObserver(TUIRoomObserver observer) {
    observers.remove(observer);
  }

  /** Delivers a room event to every observer. */
  public void notifyObservers(Consumer<TUIRoomObserver> event) {
    for (TUIRoomObserver observer : observers) {
      event.accept(observer);
    }
  }

  public void sendTextMessage(
      TUIRoomDefine.RoomTextMessage message, TUIRoomDefine.SendTextMessageCallback callback) {
    if (stamp(message)) {
      callback.onSuccess(message);
    } else {
      callback.onError(TUICommonDefine.Error.NOT_IN_ROOM, "not in a room");
    }
  }

  public void sendCustomMessage(
      TUIRoomDefine.RoomCustomMessage message, TUIRoomDefine.SendCustomMessageCallback callback) {
    if (stamp(message)) {
      callback.onSuccess(message);
    } else {
      callback.onError(TUICommonDefine.Error.NOT_IN_ROOM, "not in a room");
    }
  }

  /** Stamps a message sent in the room and keeps it; false outside a room. */
  private synchronized boolean stamp(TUIRoomDefine.RoomMessage message) {
    if (roomId == null) {
      return false;
    }
    message.roomId = roomId;
    message.sender = localUser;
    message.sequence = ++sequence;
    message.timestampInSecond = System.currentTimeMillis() / 1000;
    sentMessages.add(message);
    return true;
  }
}
