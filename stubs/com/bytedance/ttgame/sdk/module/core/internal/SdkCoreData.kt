// Stand-in for the game SDK core's shared data and config; logs go to Android's log instead of the core's upload.
package com.bytedance.ttgame.sdk.module.core.internal

import android.content.Context
import android.util.Log

import org.json.JSONObject

object SdkCoreData {
    /** Set by the host at start. */
    var appContext: Context? = null

    fun getInstance() = this

    fun sendLog(event: String, params: JSONObject) {
        Log.i("SdkCoreData", "$event $params")
    }
}

class GameSdkConfig {
    companion object {
        /** Set by the host once the player is known. */
        @JvmField
        var uniqueId: String? = null

        fun getUniqueId(): String? = uniqueId
    }
}
