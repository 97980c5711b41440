/*
 * Builds the app's single Compose screen from a state list that starts with three built-in
 * countdown events and then gets user events restored from SharedPreferences text. The theme flag,
 * language code and lockout deadline are read from the same preferences, kept as Compose state,
 * and written back when the main screen's callbacks change them. On every event change, only the
 * non-built-in events are serialized back as pipe-separated lines in the format the loader parses.
 * A coroutine refreshes a clock every 100 ms, and an animated overlay is shown while that clock is
 * earlier than the stored lockout end.
 */
package com.example.twojeodliczanie

import android.content.Context
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import kotlinx.coroutines.delay
import java.time.LocalDate
import java.time.LocalDateTime
import kotlin.time.Duration.Companion.milliseconds

class MainActivity : ComponentActivity() {

    companion object {
        // Domyślne wydarzenia – ID używane do filtrowania przy zapisie
        internal val DefaultEventIds = setOf("christmas", "newyear", "summer")

        /**
         * Returns new instances on every call, and only the "christmas" entry is pinned. Their ids
         * match DefaultEventIds, so saving drops them and they are rebuilt here on each start
         * instead of being restored.
         */
        private fun getInitialDefaultEvents(): List<CountdownEvent> {
            return listOf(
                CountdownEvent(
                    id = "christmas",
                    name = "Boże Narodzenie",
                    target = LocalDate.of(2026, 12, 25).atStartOfDay(),
                    emoji = "🎄",
                    isPinned = true
                ),
                CountdownEvent(
                    id = "newyear",
                    name = "Nowy Rok",
                    target = LocalDate.of(2027, 1, 1).atStartOfDay(),
                    emoji = "🎆"
                ),
                CountdownEvent(
                    id = "summer",
                    name = "Wakacje letnie",
                    target = LocalDate.of(2027, 6, 26).atStartOfDay(),
                    emoji = "☀️"
                )
            )
        }

        // Wczytuje wydarzenia zapisane jako linie "id|nazwa|cel|emoji|przypięte|utworzono|kolor"
        private fun MutableList<CountdownEvent>.loadEventsFromPreferences(savedString: String) {
            // Blank lines are skipped, so an empty saved string adds nothing. Restored events are
            // appended after the defaults already in the list. Names were saved with "|" replaced
            // by a space, so splitting on "|" keeps the fields in their positions.
            val lines = savedString.lines().filter { it.isNotBlank() }
            for (line in lines) {
                val parts = line.split("|")
                // A line with fewer than three fields has no target, so it is dropped without
                // error.
                if (parts.size >= 3) {
                    // A failure here, such as an unparsable target in field 2, skips only this
                    // line, and later lines still load.
                    runCatching {
                        val id = parts[0]
                        val name = parts[1]
                        // The ISO form read here is the same form that LocalDateTime's toString
                        // writes when events are saved.
                        val dateTime = LocalDateTime.parse(parts[2])

                        val emoji = parts.getOrNull(3) ?: "⭐"
                        // toBoolean gives true only for "true" in any letter case, and any other
                        // text gives false.
                        val pinned = parts.getOrNull(4)?.toBoolean() ?: false
                        // If the creation time is missing or cannot be parsed, the load moment is
                        // used instead, so that value changes on every start. For example, a line
                        // with only id, name and target becomes an unpinned star event with the
                        // fallback colour and a creation time of now.
                        val createdAt = parts.getOrNull(5)
                            ?.let { runCatching { LocalDateTime.parse(it) }.getOrNull() }
                            ?: LocalDateTime.now()
                        val categoryColor = parts.getOrNull(6) ?: "#3569E8"

                        this.add(
                            CountdownEvent(id, name, dateTime,
                                createdAt, emoji, pinned,
                                categoryColorHex = categoryColor
                            )
                        )
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        // One private preferences file holds the theme, language, lockout deadline and custom
        // events, under separate keys.
        val prefs = getSharedPreferences("twoje_odliczanie_prefs", Context.MODE_PRIVATE)

        setContent {
            val darkTheme = remember { mutableStateOf(prefs.getBoolean("dark_theme", false)) }
            val language = remember { mutableStateOf(prefs.getString("app_lang", "PL") ?: "PL") }
            val banUntil = remember { mutableLongStateOf(prefs.getLong("ban_until", 0L)) }

            // Any stored code other than "EN", including an unexpected value, selects the Polish
            // strings.
            val currentStrings = if (language.value == "EN") EnglishStrings else PolishStrings

            // remember builds this list once per composition and keeps it across recompositions.
            // Ids are not checked for duplicates, so every valid saved line becomes its own entry.
            val events = remember {
                mutableStateListOf<CountdownEvent>().apply {
                    addAll(getInitialDefaultEvents())
                    // A missing key gives an empty string, which leaves only the defaults.
                    val saved = prefs.getString("custom_events_data", "") ?: ""
                    loadEventsFromPreferences(saved)
                }
            }

            TwojeOdliczanieTheme(darkTheme = darkTheme.value) {

                // Wspólny timer dla sprawdzania bana (szybkie odpytywanie)
                val bgNow = remember { mutableLongStateOf(System.currentTimeMillis()) }
                // Keyed on Unit, this effect starts once and its loop runs until the composition
                // leaves and cancels it.
                LaunchedEffect(Unit) {
                    while (true) {
                        bgNow.longValue = System.currentTimeMillis()
                        delay(100.milliseconds) // Odświeżanie co 100ms
                    }
                }

                // The default deadline of 0 means the app is never locked. After a violation at
                // time T, the deadline is T + 60000, and this stays true until a tick reads a time
                // at or past that, within about 100 ms of it.
                val isBanned = bgNow.longValue < banUntil.longValue

                // The overlay is declared after the main screen, so it is drawn on top of it.
                Box(modifier = Modifier.fillMaxSize()) {
                    // ── Główna aplikacja ──────────────────────────────────────
                    CountdownAppMainScreen(
                        events = events,
                        darkTheme = darkTheme.value,
                        language = language.value,
                        t = currentStrings,
                        onThemeToggle = { isDark ->
                            darkTheme.value = isDark
                            prefs.edit().putBoolean("dark_theme", isDark).apply()
                        },
                        onLanguageToggle = {
                            val newLang = if (language.value == "PL") "EN" else "PL"
                            language.value = newLang
                            prefs.edit().putString("app_lang", newLang).apply()
                        },
                        onEventsChanged = {
                            val toSave = events
                                .filterNot { it.id in DefaultEventIds }
                                .joinToString("\n") { event ->
                                    "${event.id}|${event.name.replace("|", " ")}" +
                                            "|${event.target}|${event.emoji}" +
                                            "|${event.isPinned}|${event.createdAt}|${event.categoryColorHex}"
                                }
                            prefs.edit().putString("custom_events_data", toSave).apply()
                        },
                        onSecurityViolation = {
                            // Blokada aplikacji i zapis czasu kary (1 minuta)
                            val endTime = System.currentTimeMillis() + 60_000L
                            banUntil.longValue = endTime
                            prefs.edit().putLong("ban_until", endTime).apply()
                        }
                    )

                    // ── Kurtyna bezpieczeństwa (Animowana) ─────────────────────
                    AnimatedVisibility(
                        visible = isBanned,
                        enter = fadeIn() + scaleIn(initialScale = 0.9f),
                        exit = fadeOut() + scaleOut(targetScale = 0.9f)
                    ) {
                        // The overlay gets both the deadline and the ticking clock, so it
                        // recomposes on every 100 ms tick while it is visible.
                        BanSecurityOverlay(
                            banUntil = banUntil.longValue,
                            now = bgNow.longValue,
                            t = currentStrings
                        )
                    }
                }
            }
        }
    }
}
