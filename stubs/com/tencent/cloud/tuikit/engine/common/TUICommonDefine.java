// Stand-in for the room engine's common definitions: the error codes it reports.
package com.tencent.cloud.tuikit.engine.common;

public class TUICommonDefine {
  public enum Error {
    NOT_IN_ROOM(-1);

    public final int value;

    Error(int value) {
      this.value = value;
    }
  }
}
