/*
 * Robolectric tests for both widget providers. Each test seeds shared preferences with three
 * custom events, creates one widget through the shadow manager and calls the provider's onUpdate.
 * It then reads the TextViews and checks which event and countdown are shown. It also checks that
 * tapping the widget starts MainActivity, and that the manifest registers exactly these two update
 * receivers.
 */
package com.example.twojeodliczanie

import android.app.Application
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.LocalDateTime

@RunWith(RobolectricTestRunner::class)
class WidgetTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val manager = AppWidgetManager.getInstance(context)
    /**
     * Nanoseconds are zeroed, so the dates written into the stored text carry whole seconds only.
     */
    private val now = LocalDateTime.now().withNano(0)
    /**
     * Ninety minutes ahead. Slightly less remains by the time onUpdate runs, which still rounds
     * down to 0 days and 1 hour.
     */
    private val target = now.plusHours(1).plusMinutes(30)

    // Stores a past, an unparsable and an upcoming custom event, then runs the provider's onUpdate.
    private fun update(provider: AppWidgetProvider, layout: Int): View {
        // commit writes synchronously, so the data is stored before onUpdate reads it. For
        // "Wizyta" to appear, the first record must be skipped as past and the second as broken.
        context.getSharedPreferences("twoje_odliczanie_prefs", Context.MODE_PRIVATE).edit().putString(
            "custom_events_data",
            "p|Minione|${now.minusDays(1)}|🕰\nbad|Zepsute|jutro\nw|Wizyta|$target|🦷|false|$now|#3569E8"
        ).commit()
        val ids = shadowOf(manager).createWidgets(provider.javaClass, layout, 1)
        provider.onUpdate(context, manager, ids)
        return shadowOf(manager).getViewFor(ids[0])
    }

    private fun View.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    // The tap on the widget's container opens MainActivity.
    private fun assertTapOpensApp(view: View, container: Int) {
        view.findViewById<View>(container)!!.performClick()
        // nextStartedActivity pops the intent that the click's launch recorded. If nothing was
        // started, it is null and the !! fails the test.
        assertEquals(MainActivity::class.java.name, shadowOf(context).nextStartedActivity.component!!.className)
    }

    @Test fun largeWidgetShowsNearestUpcomingEvent() {
        val view = update(CountdownWidgetProvider(), R.layout.widget_countdown)
        assertEquals("Wizyta", view.text(R.id.widget_event_name))
        assertEquals("🦷", view.text(R.id.widget_emoji))
        assertEquals("0 dni · 1 godz", view.text(R.id.widget_time_remaining))
        // Uses the app's own TargetDateFormat, so the label is checked against the same formatter.
        assertEquals("Cel: ${target.format(TargetDateFormat)}", view.text(R.id.widget_target_date))
        assertTapOpensApp(view, R.id.widget_container)
        // Checks that both providers, and no others, answer widget update broadcasts.
        val receivers = context.packageManager.queryBroadcastReceivers(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE), 0)
        assertEquals(
            setOf(CountdownWidgetProvider::class.java.name, CountdownCompactWidgetProvider::class.java.name),
            receivers.map { it.activityInfo.name }.toSet()
        )
    }

    @Test fun compactWidgetShowsWholeDaysLeft() {
        val view = update(CountdownCompactWidgetProvider(), R.layout.widget_countdown_compact)
        assertEquals("Wizyta", view.text(R.id.widget_compact_name))
        assertEquals("🦷", view.text(R.id.widget_compact_emoji))
        // 1 h 30 min truncates to 0 whole days.
        assertEquals("0 dni", view.text(R.id.widget_compact_time))
        assertTapOpensApp(view, R.id.widget_compact_container)
    }
}
