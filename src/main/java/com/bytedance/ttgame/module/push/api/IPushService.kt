/*
 * A marker type with no members, used as the key to look up PushService.
 */
package com.bytedance.ttgame.module.push.api

interface IPushService
