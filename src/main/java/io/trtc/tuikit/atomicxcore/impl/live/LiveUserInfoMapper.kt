/*
 * Copies an engine user's ID, name and avatar URL field for field into the API's LiveUserInfo,
 * adding nothing else.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.live.LiveUserInfo

object LiveUserInfoMapper {
    fun toLiveUserInfo(userInfo: TUIRoomDefine.UserInfo): LiveUserInfo =
        LiveUserInfo(userID = userInfo.userId, userName = userInfo.userName, avatarURL = userInfo.avatarUrl)
}
