/*
 * Computes the next trigger time of a recurring local push, and sets or cancels the alarm that
 * broadcasts it to AlarmReceiver. Each PendingIntent uses the push id's hash code as its request
 * code and carries the id. Setting the same id again therefore replaces its alarm, and
 * onAlarmFired finds that alarm again. Every intent is built from SdkCoreData.appContext, which
 * must be set before any call here.
 */
package g.optional.push

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Intent

import com.bytedance.ttgame.module.push.AlarmReceiver
import com.bytedance.ttgame.module.push.api.PushInfo
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData

import java.util.Calendar

/** Sets each local push's one alarm, whose intent AlarmReceiver reads back. */
object AlarmScheduler {

    /**
     * Gives today's date at the calendar's hour, minute and second, even when that time has
     * already passed today.
     */
    fun nextDaily(calendar: Calendar) = atTimeOf(calendar, Calendar.getInstance())

    /**
     * Gives the calendar's weekday within the current week, so the result may fall before today.
     */
    fun nextWeekly(calendar: Calendar) =
        atTimeOf(calendar, Calendar.getInstance().apply { set(Calendar.DAY_OF_WEEK, calendar.get(Calendar.DAY_OF_WEEK)) })

    fun nextThirtyDays(calendar: Calendar) = nextAfterNow(calendar, 30)

    fun nextThirtyOneDays(calendar: Calendar) = nextAfterNow(calendar, 31)

    /**
     * A wall-clock alarm; the calendar rides along as an extra and comes back unchanged in the
     * receiver's intent.
     */
    fun setCalendarAlarm(alarmManager: AlarmManager, triggerAtMillis: Long, id: String, title: String, text: String,
                         timeInterval: Long, calendar: Calendar?, pushInfo: PushInfo) {
        val intent = alarmIntent(title, text, timeInterval, pushInfo).putExtra("calendar", calendar)
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent(id, intent)!!)
    }

    /**
     * An alarm on the boot-time clock, so triggerAtMillis counts from
     * SystemClock.elapsedRealtime(); no calendar is stored.
     */
    fun setElapsedAlarm(alarmManager: AlarmManager, triggerAtMillis: Long, id: String, title: String, text: String,
                        timeInterval: Long, pushInfo: PushInfo) {
        val intent = alarmIntent(title, text, timeInterval, pushInfo)
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtMillis, pendingIntent(id, intent)!!)
    }

    fun onAlarmFired(id: String) {
        // FLAG_NO_CREATE gives null when no alarm exists for this id, and then nothing is
        // cancelled; the bare intent still matches because PendingIntent matching ignores extras.
        pendingIntent(id, receiverIntent(), PendingIntent.FLAG_NO_CREATE)?.cancel()
    }

    /**
     * Changes and returns day itself, keeping its date and zeroing the millis.
     */
    private fun atTimeOf(calendar: Calendar, day: Calendar): Calendar {
        for (field in intArrayOf(Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND)) day.set(field, calendar.get(field))
        day.set(Calendar.MILLISECOND, 0)
        return day
    }

    /**
     * Works on a copy, and a time equal to now still advances. Example: 45 days ago plus 30 is
     * still past, and 30 more makes it 15 days ahead.
     */
    private fun nextAfterNow(calendar: Calendar, days: Int): Calendar {
        val next = calendar.clone() as Calendar
        while (next.timeInMillis <= System.currentTimeMillis()) {
            next.add(Calendar.DATE, days)
        }
        return next
    }

    private fun receiverIntent() = Intent(SdkCoreData.appContext, AlarmReceiver::class.java)

    /**
     * These extra keys are the ones AlarmReceiver reads back; renaming one breaks that round trip.
     */
    private fun alarmIntent(title: String, text: String, timeInterval: Long, pushInfo: PushInfo) =
        receiverIntent().putExtra("title", title).putExtra("text", text)
            .putExtra("open_url", pushInfo.url).putExtra("extra_str", pushInfo.extra).putExtra("time_interval", timeInterval)

    /**
     * The id is added to the given intent itself, and FLAG_IMMUTABLE is always or-ed in.
     */
    private fun pendingIntent(id: String, intent: Intent, flags: Int = PendingIntent.FLAG_UPDATE_CURRENT) =
        PendingIntent.getBroadcast(SdkCoreData.appContext, id.hashCode(), intent.putExtra("id", id), flags or PendingIntent.FLAG_IMMUTABLE)
}
