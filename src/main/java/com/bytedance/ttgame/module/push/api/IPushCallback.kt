/*
 * Registered through PushCallbackRegistry; a notification tap delivers the pushed url and message
 * extra.
 */
package com.bytedance.ttgame.module.push.api

/** Implemented by the game. */
interface IPushCallback {
    fun onReceivedPush(pushInfo: PushInfo)
}
