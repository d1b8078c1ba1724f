/*
 * Module entry point. onInit stores the sub-module context in the shared moduleContext field, then
 * initializes the push service with the app context and config. It casts the registered
 * IPushService to PushService, so that cast throws if a different implementation is registered.
 */
package com.bytedance.ttgame.module.push

import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.module.push.api.IPushService

import g.main.SubModuleContext

class Lifecycle : ModuleLifecycle {
    companion object {
        /**
         * This field stays null until onInit runs.
         */
        @JvmField
        var moduleContext: SubModuleContext? = null
    }

    override fun onInit(subModuleContext: SubModuleContext) {
        moduleContext = subModuleContext
        (ModuleManager.getService(IPushService::class.java) as PushService)
            .onInit(subModuleContext.appContext, subModuleContext.getConfig())
    }
}
