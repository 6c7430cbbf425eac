// Stand-in for the push SDK's application base class: the push service is not rebuilt here.
package com.tencent.qcloud.rntimpush

import android.app.Application

open class TencentCloudPushApplication : Application()
