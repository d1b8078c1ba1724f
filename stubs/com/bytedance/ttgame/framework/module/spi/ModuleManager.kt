// Stand-in for the game SDK core's module interface and service registry, which can't be had here.
package com.bytedance.ttgame.framework.module.spi

import g.main.SubModuleContext

import java.util.ServiceLoader

interface ModuleLifecycle {
    fun onInit(subModuleContext: SubModuleContext)
}

object ModuleManager {
    private val services = HashMap<Class<*>, Any?>()

    /** Finds the service through META-INF/services once, then returns the same instance. */
    @Suppress("UNCHECKED_CAST")
    fun <T> getService(clazz: Class<T>): T? =
        services.getOrPut(clazz) { ServiceLoader.load(clazz, clazz.classLoader).firstOrNull() } as T?
}
