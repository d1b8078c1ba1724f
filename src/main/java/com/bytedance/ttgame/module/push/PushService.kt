/*
 * Holds the context and config handed over at module start; both are lateinit, so reading either
 * before onInit throws.
 */
package com.bytedance.ttgame.module.push

import android.content.Context

import com.bytedance.ttgame.module.push.api.IPushService
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig

class PushService : IPushService {
    lateinit var context: Context
    lateinit var config: GameSdkConfig

    fun onInit(context: Context, config: GameSdkConfig) {
        this.context = context
        this.config = config
    }
}
