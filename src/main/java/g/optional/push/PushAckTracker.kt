/*
 * Logs a push_click event through SdkCoreData from one eagerly built shared instance.
 */
package g.optional.push

import android.content.Context

import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData

import org.json.JSONObject

class PushAckTracker {
    fun trackNotificationClick(context: Context, msgId: Long, postBack: String?, label: String?,
                               fromNotification: Boolean, extra: JSONObject?) {
        // putOpt drops null values, so a tap with no post_back, label or extra logs only msg_id
        // and from_notification.
        val params = JSONObject().put("msg_id", msgId).putOpt("post_back", postBack).putOpt("label", label)
            .put("from_notification", fromNotification).putOpt("extra", extra)
        SdkCoreData.getInstance().sendLog("push_click", params)
    }

    companion object {
        private val instance = PushAckTracker()

        fun getInstance() = instance
    }
}
