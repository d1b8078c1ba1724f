package g.optional.push

import android.content.Context

import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData

import org.json.JSONObject

object PushReporter {
    fun report(context: Context, message: String, type: Int, extra: String) {
        // The message must parse as a JSON object, or JSONException is thrown before anything is
        // logged.
        SdkCoreData.getInstance().sendLog("push_report", JSONObject(message).put("type", type).put("extra", extra))
    }
}
