/*
 * Renders the full-size countdown widget for the soonest upcoming event, showing its emoji, name,
 * days and hours left and the formatted target date. Events are merged from three built-ins and
 * preference lines in the id|name|target[|emoji] format, and past ones are filtered out. When
 * nothing remains, placeholder texts are shown instead. Every onUpdate call rebuilds all views
 * from scratch for each widget id.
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
import java.time.format.DateTimeFormatter

class CountdownWidgetProvider : AppWidgetProvider() {

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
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
            val views = RemoteViews(context.packageName, R.layout.widget_countdown)

            val prefs = context.getSharedPreferences("twoje_odliczanie_prefs", Context.MODE_PRIVATE)
            // A missing key falls back to an empty string, so only built-in events appear.
            val customEventsData = prefs.getString("custom_events_data", "") ?: ""

            val defaultEvents = listOf(
                CountdownEvent(id = "christmas", name = "Boże Narodzenie", target = LocalDate.of(2026, 12, 25).atStartOfDay(), emoji = "🎄"),
                CountdownEvent(id = "newyear", name = "Nowy Rok", target = LocalDate.of(2027, 1, 1).atStartOfDay(), emoji = "🎆"),
                CountdownEvent(id = "summer", name = "Wakacje letnie", target = LocalDate.of(2027, 6, 26).atStartOfDay(), emoji = "☀️")
            )

            // Each line: id|name|target[|emoji]; unparsable lines are skipped
            val customEvents = customEventsData.lines().filter { it.isNotBlank() }.mapNotNull { line ->
                val parts = line.split("|")
                // Lines with fewer than three pipe-separated pieces are dropped, and the emoji
                // defaults to a star when the fourth piece is absent.
                if (parts.size >= 3) {
                    // Any exception, such as a target that is not ISO-8601, discards just that
                    // line.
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

            val allEvents = defaultEvents + customEvents
            val now = LocalDateTime.now()
            // now is captured once, so the filter and the duration below agree. An event due
            // exactly now stays in the list.
            val upcomingEvents = allEvents.filter { !it.target.isBefore(now) }
            // Ties go to the earlier list entry, which places built-in events ahead of custom
            // ones.
            val nextEvent = upcomingEvents.minByOrNull { it.target }

            if (nextEvent != null) {
                val duration = Duration.between(now, nextEvent.target)
                // Because of the filter the value is already non-negative, and the coercion keeps
                // days and hours at zero or more.
                val totalSeconds = duration.seconds.coerceAtLeast(0)
                val days = totalSeconds / (24 * 3600)
                // The remainder after whole days becomes hours. For example, 200000 s leaves 27200
                // s, which gives 7 hours and a display of 2 days 7 hours.
                val hours = (totalSeconds % (24 * 3600)) / 3600

                views.setTextViewText(R.id.widget_event_name, nextEvent.name)
                views.setTextViewText(R.id.widget_emoji, nextEvent.emoji)
                views.setTextViewText(R.id.widget_time_remaining, "$days dni · $hours godz")
                // The pattern renders day.month.year and a 24-hour time, for example 01.03.2027,
                // 18:30.
                views.setTextViewText(R.id.widget_target_date, "Cel: ${nextEvent.target.format(DateTimeFormatter.ofPattern("dd.MM.yyyy, HH:mm"))}")
            } else {
                views.setTextViewText(R.id.widget_event_name, "Brak wydarzeń")
                views.setTextViewText(R.id.widget_emoji, "⏱")
                views.setTextViewText(R.id.widget_time_remaining, "Dodaj odliczanie")
                views.setTextViewText(R.id.widget_target_date, "Twoje Odliczanie")
            }

            val intent = Intent(context, MainActivity::class.java)
            // This uses the same request code 0 and intent as the compact widget, so both widgets
            // share one PendingIntent.
            val pendingIntent = PendingIntent.getActivity(
                context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            views.setOnClickPendingIntent(R.id.widget_container, pendingIntent)

            // Only this call makes the new texts and click target visible on the home screen.
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
    }
}
