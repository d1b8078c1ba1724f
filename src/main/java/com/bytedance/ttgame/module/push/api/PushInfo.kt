/*
 * Both fields may be null; equality compares url and extra, which the tap test relies on.
 */
package com.bytedance.ttgame.module.push.api

data class PushInfo(val url: String?, val extra: String?)
