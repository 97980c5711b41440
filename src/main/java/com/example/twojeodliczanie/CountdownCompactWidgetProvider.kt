/*
 * Renders a compact home-screen widget that shows the nearest upcoming countdown with its emoji,
 * name and whole days left. Each call rebuilds the full list: three built-in events plus user
 * events stored as text lines in the shared preferences file. It then picks the earliest target
 * that is not in the past, fills the text fields and pushes the result to one widget id. onUpdate
 * only loops over ids, so the companion function holds all the logic. The companion function can
 * run without a provider instance because it reads everything from the Context.
 */
package com.example.twojeodliczanie

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime

class CountdownCompactWidgetProvider : AppWidgetProvider() {

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        // Each id gets identical content, and each call reads the preferences again.
        for (appWidgetId in appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId)
        }
    }

    companion object {
        fun updateAppWidget(
            context: Context,
            appWidgetManager: AppWidgetManager,
            appWidgetId: Int
        ) {
            val views = RemoteViews(context.packageName, R.layout.widget_countdown_compact)

            // Retrieve events from SharedPreferences
            val prefs = context.getSharedPreferences("twoje_odliczanie_prefs", Context.MODE_PRIVATE)
            // A missing key gives an empty string, which yields no custom events.
            val customEventsData = prefs.getString("custom_events_data", "") ?: ""

            val defaultEvents = listOf(
                CountdownEvent(id = "christmas", name = "Boże Narodzenie", target = LocalDate.of(2026, 12, 25).atStartOfDay(), emoji = "🎄"),
                CountdownEvent(id = "newyear", name = "Nowy Rok", target = LocalDate.of(2027, 1, 1).atStartOfDay(), emoji = "🎆"),
                CountdownEvent(id = "summer", name = "Wakacje letnie", target = LocalDate.of(2027, 6, 26).atStartOfDay(), emoji = "☀️")
            )

            // Each line: id|name|target[|emoji]; unparsable lines are skipped
            val customEvents = customEventsData.lines().filter { it.isNotBlank() }.mapNotNull { line ->
                val parts = line.split("|")
                // Fields are positional, so the target must be the third piece, and any pieces
                // after the fourth are ignored.
                if (parts.size >= 3) {
                    // LocalDateTime.parse expects ISO text such as 2027-03-01T18:30. A parse
                    // failure turns into null, and that line is dropped instead of failing the
                    // widget.
                    runCatching {
                        CountdownEvent(
                            id = parts[0],
                            name = parts[1],
                            target = LocalDateTime.parse(parts[2]),
                            emoji = parts.getOrNull(3) ?: "⭐"
                        )
                    }.getOrNull()
                } else {
                    null
                }
            }

            // Ids are not deduplicated, so a custom event reusing a built-in id is kept alongside
            // it.
            val allEvents = defaultEvents + customEvents
            val now = LocalDateTime.now()
            // A target exactly equal to now still counts as upcoming because isBefore is false.
            val upcomingEvents = allEvents.filter { !it.target.isBefore(now) }
            // On equal targets minByOrNull keeps the first one, so a built-in event wins over a
            // custom one.
            val nextEvent = upcomingEvents.minByOrNull { it.target }

            if (nextEvent != null) {
                val duration = Duration.between(now, nextEvent.target)
                val totalSeconds = duration.seconds.coerceAtLeast(0)
                // Integer division floors the value: 200000 s gives 2 days, and anything under
                // 86400 s shows 0.
                val days = totalSeconds / (24 * 3600)

                views.setTextViewText(R.id.widget_compact_name, nextEvent.name)
                views.setTextViewText(R.id.widget_compact_emoji, nextEvent.emoji)
                views.setTextViewText(R.id.widget_compact_time, "$days dni")
            } else {
                views.setTextViewText(R.id.widget_compact_name, "Twoje Odliczanie")
                views.setTextViewText(R.id.widget_compact_emoji, "⏱")
                views.setTextViewText(R.id.widget_compact_time, "-- dni")
            }

            // Tapping opens MainActivity
            val intent = Intent(context, MainActivity::class.java)
            // FLAG_UPDATE_CURRENT reuses a matching PendingIntent, and FLAG_IMMUTABLE stops the
            // receiver from altering the intent.
            val pendingIntent = PendingIntent.getActivity(
                context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            views.setOnClickPendingIntent(R.id.widget_compact_container, pendingIntent)

            // Nothing on screen changes until the built RemoteViews are handed over here.
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
    }
}
