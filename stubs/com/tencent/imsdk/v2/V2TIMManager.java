// Stand-in for the chat SDK's manager: signs one user in and out, with no server behind it.
package com.tencent.imsdk.v2;

public class V2TIMManager {
  private static final int ERR_INVALID_PARAMETERS = 6017;
  private static final int ERR_NOT_LOGGED_IN = 6014;
  private static final V2TIMManager instance = new V2TIMManager();

  private String loginUser;

  public static V2TIMManager getInstance() {
    return instance;
  }

  public void login(String userID, String userSig, V2TIMCallback callback) {
    if (userID == null || userID.trim().isEmpty()) {
      callback.onError(ERR_INVALID_PARAMETERS, "userID is empty");
      return;
    }
    loginUser = userID;
    callback.onSuccess();
  }

  public void logout(V2TIMCallback callback) {
    if (loginUser == null) {
      callback.onError(ERR_NOT_LOGGED_IN, "not logged in");
      return;
    }
    loginUser = null;
    callback.onSuccess();
  }
}
