// Stand-in for the analytics SDK: no device registration runs here to wait for; device params come from Build.
package com.ss.android.common.applog

import android.os.Build

object AppLog {
    @JvmStatic
    fun tryWaitDeviceInit() {}
}

object NetUtil {
    @JvmStatic
    fun putCommonParams(params: MutableMap<String, String>, post: Boolean) {
        params["os_version"] = Build.VERSION.RELEASE
        params["device_model"] = Build.MODEL
    }
}
