/*
 * Robolectric tests that start the module, feed AlarmReceiver a fired alarm, check the scheduling
 * arithmetic, tap a push through IntransitActivity and check the common request params. They share
 * process-wide state that is set here and never reset: SdkCoreData.appContext,
 * GameSdkConfig.uniqueId and the callback list in PushCallbackRegistry. sendLog writes each event
 * as its name, a space and its JSON under the SdkCoreData log tag, so logged events are checked as
 * text.
 */
package com.bytedance.ttgame.module.push

import android.app.AlarmManager
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri

import app.optional.push.CommonParams

import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.module.push.api.*
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData

import g.main.SubModuleContext
import g.optional.push.AlarmScheduler
import g.optional.push.PushCallbackRegistry

import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class PushModuleTest {
    private val app = RuntimeEnvironment.getApplication()
    private val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
    /**
     * A getter, so each read sees the log lines written up to that point.
     */
    private val logs get() = ShadowLog.getLogsForTag("SdkCoreData").map { it.msg }

    @Test
    fun startKeepsTheContextAndInitsPushService() {
        val context = SubModuleContext(app, GameSdkConfig())
        Lifecycle().onInit(context)

        assertSame(context, Lifecycle.moduleContext)
        // getService caches its first instance, so this is the same object Lifecycle initialised.
        val service = ModuleManager.getService(IPushService::class.java) as PushService
        assertSame(app, service.context)
        assertSame(context.config, service.config)
    }

    /**
     * appContext must be set first because rescheduling builds its intents from it; the extra keys
     * mirror AlarmScheduler's.
     */
    private fun receive(timeInterval: Long, calendar: Calendar?) {
        SdkCoreData.appContext = app
        AlarmReceiver().onReceive(app, Intent().putExtra("id", "p1").putExtra("open_url", "https://a.com/gift")
            .putExtra("extra_str", "e1").putExtra("time_interval", timeInterval).putExtra("calendar", calendar))
    }

    @Test
    fun dailyAlarmIsReportedAndSetAgainADayOn() {
        // The start is one hour ago with millis zeroed, so the trigger is exact: at 10:30 the
        // start is 09:30 today, and the next alarm is that plus INTERVAL_DAY.
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.HOUR_OF_DAY, -1)
        calendar.set(Calendar.MILLISECOND, 0)
        receive(AlarmManager.INTERVAL_DAY, calendar)

        val alarm = alarms.peekNextScheduledAlarm()!!
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type)
        assertEquals(calendar.timeInMillis + AlarmManager.INTERVAL_DAY, alarm.triggerAtMs)
        val intent = shadowOf(alarm.operation).savedIntent
        assertEquals(listOf("p1", "https://a.com/gift", "e1"), listOf("id", "open_url", "extra_str").map { intent.getStringExtra(it) })
        // The stored calendar still equals the original start, not the new trigger time.
        assertEquals(calendar, intent.getSerializableExtra("calendar"))
        // The receiver logs push_report with type 0 and an empty extra.
        assertTrue(logs.any { it.startsWith("push_report {\"id\"") && it.endsWith("\"type\":0,\"extra\":\"\"}") })
    }

    @Test
    fun zeroIntervalSetsNoAlarm() {
        receive(0L, null)
        assertNull(alarms.peekNextScheduledAlarm())
    }

    @Test
    fun nextWeeklyAndThirtyDaysRules() {
        // The start is 45 days back at hour 8. nextWeekly keeps the weekday and hour but moves
        // them into the current week. nextThirtyDays takes two 30-day steps, from -45 to -15 to
        // +15, so 60 days in all.
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DATE, -45)
        calendar.set(Calendar.HOUR_OF_DAY, 8)
        val weekly = AlarmScheduler.nextWeekly(calendar)
        assertEquals(calendar.get(Calendar.DAY_OF_WEEK), weekly.get(Calendar.DAY_OF_WEEK))
        assertEquals(Calendar.getInstance().get(Calendar.WEEK_OF_YEAR), weekly.get(Calendar.WEEK_OF_YEAR))
        assertEquals(8, weekly.get(Calendar.HOUR_OF_DAY))

        val expected = calendar.clone() as Calendar
        expected.add(Calendar.DATE, 60)
        assertEquals(expected, AlarmScheduler.nextThirtyDays(calendar))
        // A time already in the future comes back as an equal copy.
        assertEquals(expected, AlarmScheduler.nextThirtyDays(expected))
    }

    /**
     * Sets the player id, then builds IntransitActivity; create() runs onCreate, so the tap's
     * effects can be checked right after.
     */
    private fun tap(url: String?, uniqueId: String? = "player-1"): IntransitActivity {
        GameSdkConfig.uniqueId = uniqueId
        val intent = Intent(app, IntransitActivity::class.java).putExtra("push_url", url)
            .putExtra("message_extra", "e1").putExtra("from_notification", true).putExtra("msg_id", 42L)
        return Robolectric.buildActivity(IntransitActivity::class.java, intent).create().get()
    }

    @Test
    fun tapOpensWebUrlInWebView() {
        val received = ArrayList<PushInfo>()
        // Added to the shared registry and never removed, so later tests call it too.
        PushCallbackRegistry.getInstance().addCallback(object : IPushCallback {
            override fun onReceivedPush(pushInfo: PushInfo) {
                received.add(pushInfo)
            }
        })
        val activity = tap("https://a.com/event")

        assertEquals(listOf(PushInfo("https://a.com/event", "e1")), received)
        // The web url reaches WebViewService, whose showWebView starts a VIEW intent for it.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("https://a.com/event", started.dataString)
        // Null fields are left out of push_click, so only msg_id and from_notification appear.
        assertTrue(logs.contains("push_click {\"msg_id\":42,\"from_notification\":true}"))
        assertTrue(logs.contains("launch_log {\"launch_method\":\"click_push_*\"}"))
    }

    @Test
    fun tapWithoutUniqueIdOrAppForTheUrlOpensNothing() {
        // Without a player id nothing opens and the activity finishes; a null url also just
        // finishes.
        val noId = tap("https://a.com/event", null)
        assertNull(shadowOf(noId).nextStartedActivity)
        assertTrue(noId.isFinishing)
        assertTrue(tap(null).isFinishing)
        // A custom-scheme url opens only once some app resolves its VIEW intent, as the
        // ResolveInfo below provides.
        assertNull(shadowOf(tap("mygame://shop")).nextStartedActivity)

        val view = Intent(Intent.ACTION_VIEW, Uri.parse("mygame://shop"))
        shadowOf(app.packageManager).addResolveInfoForIntent(view, ResolveInfo())
        assertEquals(view.data, shadowOf(tap("mygame://shop")).nextStartedActivity.data)
    }

    @Test
    fun commonParamsAreAddedAndPut() {
        // The common params go after any existing query, whichever value post has.
        val suffix = "sdk_app_id=1782&sdk_version=2.9.0-alpha80"
        assertEquals("https://a.com/api?lang=en&$suffix", CommonParams().addCommonParams("https://a.com/api?lang=en", true))
        assertEquals("https://a.com/api?$suffix", CommonParams().addCommonParams("https://a.com/api", false))

        val params = HashMap<String, String>()
        CommonParams().putCommonParams(params, true)
        // Exactly these four keys: the two sdk fields plus os_version and device_model.
        assertEquals(setOf("sdk_version", "sdk_app_id", "os_version", "device_model"), params.keys)
    }
}

/** The README's start: plays the game SDK's part, starting the module and running each job once. */
@RunWith(RobolectricTestRunner::class)
class PushHostExample {
    @Test
    fun run() {
        // Sends logs to standard output so each logged event shows in the run.
        ShadowLog.stream = System.out
        val app = RuntimeEnvironment.getApplication()
        // Host state is set before onInit, since rescheduling and the tap both read it.
        SdkCoreData.appContext = app
        GameSdkConfig.uniqueId = "player-1"
        Lifecycle().onInit(SubModuleContext(app, GameSdkConfig()))

        // A daily alarm starting now is fired by hand, and the alarm it sets again is printed.
        AlarmReceiver().onReceive(app, Intent().putExtra("id", "daily")
            .putExtra("calendar", Calendar.getInstance()).putExtra("time_interval", AlarmManager.INTERVAL_DAY))
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm()!!
        println("next alarm: ${alarm.triggerAtMs} ${shadowOf(alarm.operation).savedIntent.extras}")

        // A tap with no msg_id or message extra, opened through the same web url path as in the
        // tests.
        val tap = Intent(app, IntransitActivity::class.java).putExtra("push_url", "https://example.com/gift")
            .putExtra("from_notification", true)
        val activity = Robolectric.buildActivity(IntransitActivity::class.java, tap).create().get()
        println("started intent: ${shadowOf(activity).nextStartedActivity}")
        println("url: ${CommonParams().addCommonParams("https://example.com/api?lang=en", false)}")
    }
}
