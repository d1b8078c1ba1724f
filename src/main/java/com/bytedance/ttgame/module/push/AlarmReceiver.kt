/*
 * Handles a fired local-notification alarm. It reads the alarm's fields from the broadcast Intent,
 * reports them through PushReporter and tells AlarmScheduler that the alarm with this id fired.
 * When the alarm carries a nonzero interval, it then schedules the next occurrence. Intervals that
 * match one of the calendar helpers are rescheduled to a wall-clock time through setCalendarAlarm,
 * and any other nonzero interval is rescheduled against elapsed realtime through setElapsedAlarm.
 */
package com.bytedance.ttgame.module.push

import android.app.AlarmManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.SystemClock

import com.bytedance.ttgame.module.push.api.PushInfo
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData

import g.optional.push.AlarmScheduler
import g.optional.push.PushReporter

import org.json.JSONObject

import java.util.Calendar

class AlarmReceiver : BroadcastReceiver() {
    
    override fun onReceive(context: Context, intent: Intent) {
        // Missing string extras become empty strings, so the JSON payload and the scheduler calls
        // never receive null; a missing time_interval reads as 0.
        val id = intent.getStringExtra("id") ?: ""
        val title = intent.getStringExtra("title") ?: ""
        val text = intent.getStringExtra("text") ?: ""
        val openUrl = intent.getStringExtra("open_url") ?: ""
        val extraStr = intent.getStringExtra("extra_str") ?: ""
        val timeInterval = intent.getLongExtra("time_interval", 0L)
        // An absent extra, or one that is not a Calendar, yields null, and each calendar branch
        // then falls back to now plus the interval.
        val calendar = intent.getSerializableExtra("calendar") as? Calendar
        
        val pushInfo = PushInfo(openUrl, extraStr)
        
        val postbackData = JSONObject()
        postbackData.put("id", System.currentTimeMillis())
        postbackData.put("title", title)
        postbackData.put("text", text)
        postbackData.put("open_url", openUrl)
        postbackData.put("extra_str", extraStr)
        
        // Without an application context the receiver stops here, so neither the report nor the
        // rescheduling happens.
        val appContext = SdkCoreData.appContext ?: return
        PushReporter.report(appContext, postbackData.toString(), 0, "")
        AlarmScheduler.onAlarmFired(id)
        
        val alarmManager = appContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        
        // A zero interval marks a one-shot alarm, and nothing is rescheduled for it.
        if (timeInterval != 0L) {
            when (timeInterval) {
                // nextDaily gives the next slot from the stored calendar, and if that slot is not
                // after now, one interval is added; with a slot of 08:00 today and a current time
                // of 09:00, the trigger becomes 08:00 tomorrow.
                AlarmManager.INTERVAL_DAY -> {
                    var triggerAtMillis: Long
                    if (calendar == null) {
                        triggerAtMillis = System.currentTimeMillis() + timeInterval
                    } else {
                        val nextTime = AlarmScheduler.nextDaily(calendar)
                        if (nextTime.after(Calendar.getInstance())) {
                            triggerAtMillis = nextTime.timeInMillis
                        } else {
                            triggerAtMillis = nextTime.timeInMillis + timeInterval
                        }
                    }
                    AlarmScheduler.setCalendarAlarm(alarmManager, triggerAtMillis, id, title, text, timeInterval, calendar, pushInfo)
                    return
                }
                // This follows the same rule as the INTERVAL_DAY case, with nextWeekly computing
                // the slot and the interval added once when that slot has already passed.
                604800000L -> {
                    var triggerAtMillis: Long
                    if (calendar == null) {
                        triggerAtMillis = System.currentTimeMillis() + timeInterval
                    } else {
                        val nextTime = AlarmScheduler.nextWeekly(calendar)
                        if (nextTime.after(Calendar.getInstance())) {
                            triggerAtMillis = nextTime.timeInMillis
                        } else {
                            triggerAtMillis = nextTime.timeInMillis + timeInterval
                        }
                    }
                    AlarmScheduler.setCalendarAlarm(alarmManager, triggerAtMillis, id, title, text, timeInterval, calendar, pushInfo)
                    return
                }
                // The nextThirtyDays result is used directly as the trigger time, without the
                // comparison against now that the two cases above make.
                2592000000L -> {
                    var triggerAtMillis: Long
                    if (calendar == null) {
                        triggerAtMillis = System.currentTimeMillis() + timeInterval
                    } else {
                        val nextTime = AlarmScheduler.nextThirtyDays(calendar)
                        triggerAtMillis = nextTime.timeInMillis
                    }
                    AlarmScheduler.setCalendarAlarm(alarmManager, triggerAtMillis, id, title, text, timeInterval, calendar, pushInfo)
                    return
                }
                // This mirrors the nextThirtyDays case, using nextThirtyOneDays.
                2678400000L -> {
                    var triggerAtMillis: Long
                    if (calendar == null) {
                        triggerAtMillis = System.currentTimeMillis() + timeInterval
                    } else {
                        val nextTime = AlarmScheduler.nextThirtyOneDays(calendar)
                        triggerAtMillis = nextTime.timeInMillis
                    }
                    AlarmScheduler.setCalendarAlarm(alarmManager, triggerAtMillis, id, title, text, timeInterval, calendar, pushInfo)
                    return
                }
            }
            
            // Every matched case returns, so only other nonzero intervals reach this point. They
            // are counted on the elapsed-realtime clock, which wall-clock changes do not shift; an
            // interval of 3600000 fires one hour after now.
            val triggerAtMillis = SystemClock.elapsedRealtime() + timeInterval
            AlarmScheduler.setElapsedAlarm(alarmManager, triggerAtMillis, id, title, text, timeInterval, pushInfo)
        }
    }
}
