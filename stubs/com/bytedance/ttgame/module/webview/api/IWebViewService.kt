// Stand-in for the web view module, which can't be had here: the url opens in a VIEW intent.
package com.bytedance.ttgame.module.webview.api

import android.app.Activity
import android.content.Intent
import android.net.Uri

interface IWebViewService {
    fun showWebView(activity: Activity, title: String, url: String)
}

class WebViewService : IWebViewService {
    override fun showWebView(activity: Activity, title: String, url: String) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
