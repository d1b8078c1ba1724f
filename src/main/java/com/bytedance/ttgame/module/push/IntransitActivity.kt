/*
 * A pass-through activity opened from a push. It hands the push URL and extra to every registered
 * push callback, and records a click and a launch log when the launch came from a notification. It
 * then opens the URL in the web view service or as a VIEW intent and finishes itself.
 * findCachedView and clearCachedViews keep a lazily created map from view id to view.
 */
package com.bytedance.ttgame.module.push

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Patterns
import android.view.View

import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.module.push.api.PushInfo
import com.bytedance.ttgame.module.webview.api.IWebViewService
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData

import g.optional.push.PushAckTracker
import g.optional.push.PushCallbackRegistry

import org.json.JSONObject

class IntransitActivity : Activity() {
    private var viewCache: HashMap<Int, View?>? = null

    companion object {
        const val PUSH_URL_KEY = "push_url"
        const val LAUNCH_LOG_EVENT = "launch_log"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // The push_url extra takes priority; otherwise the Intent's data URI is used, and the
        // result may still be null.
        val pushUrl = intent.getStringExtra(PUSH_URL_KEY) ?: intent.data?.toString()
        val extraStr = intent.getStringExtra("message_extra")
        val pushInfo = PushInfo(pushUrl, extraStr)
        
        // 通知所有推送回调，接收到推送信息
        PushCallbackRegistry.getInstance().getCallbacks().forEach { callback ->
            callback.onReceivedPush(pushInfo)
        }

        if (intent.getBooleanExtra("from_notification", false)) {
            // A missing msg_id reads as -1, and that value is passed to the click tracker.
            val messageId = intent.getLongExtra("msg_id", -1L)
            intent.getStringExtra("msg_post_back")
            
            PushAckTracker.getInstance().trackNotificationClick(this, messageId, null, null, true, null)
            
            val logData = JSONObject()
            try {
                logData.put("launch_method", "click_push_*")
            } catch (_: Exception) {
            }
            SdkCoreData.getInstance().sendLog(LAUNCH_LOG_EVENT, logData)
        }

        // By this point the callbacks have already run, but without a unique id or a URL nothing
        // is opened.
        if (TextUtils.isEmpty(GameSdkConfig.getUniqueId()) || pushUrl == null) {
            finish()
            return
        }

        // URLs that match the web-URL pattern open in the web view service. Anything else is sent
        // as a VIEW intent, and only if at least one activity resolves it.
        if (Patterns.WEB_URL.matcher(pushUrl).matches()) {
            ModuleManager.getService(IWebViewService::class.java)!!
                .showWebView(this, "", pushUrl)
        } else {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(pushUrl))
            val list = packageManager.queryIntentActivities(intent, 0)
            
            if (!list.isEmpty()) {
                startActivity(intent)
            }
        }

        finish()
    }

    fun findCachedView(i: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        // A cached null also counts as a miss, so an id with no view is looked up again on every
        // call.
        var view = viewCache!![i]

        if (view == null) {
            view = findViewById(i)
            viewCache!![i] = view
        }
        return view
    }

    fun clearCachedViews() {
        viewCache?.clear()
    }
}
