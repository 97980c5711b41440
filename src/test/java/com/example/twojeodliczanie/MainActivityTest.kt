package com.example.twojeodliczanie

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotDisplayed
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.LocalDateTime

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class MainActivityTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val prefs = context.getSharedPreferences("twoje_odliczanie_prefs", Context.MODE_PRIVATE)
    private val now = LocalDateTime.now().withNano(0)
    private val t = PolishStrings
    private lateinit var scenario: ActivityScenario<MainActivity>

    // Stores custom events in the app's line format, then starts the app as the launcher does.
    private fun launch(vararg lines: String) {
        prefs.edit().putString("custom_events_data", lines.joinToString("\n")).commit()
        scenario = ActivityScenario.launch(MainActivity::class.java)
    }

    private fun saved() = prefs.getString("custom_events_data", null)
    private val anyCard = hasClickAction() and hasAnyDescendant(hasContentDescription(t.delete))
    private fun card(name: String) = hasText(name) and anyCard
    private fun onCardButton(button: SemanticsMatcher, name: String) = rule.onNode(button and hasAnyAncestor(card(name)))
    private fun cardNames() = rule.onAllNodes(anyCard).fetchSemanticsNodes().map { it.config[SemanticsProperties.Text][1].text }
    private fun assertMainCountdown(name: String) = rule.onNode(hasText(t.mainCountdown) and hasText(name)).assertExists()
    private fun openDrawer() = rule.onNodeWithContentDescription(t.yourCountdowns).performClick()

    // ── Main screen ────────────────────────────────────────────────────────
    @Test fun clickingCardSelectsIt() {
        launch()
        assertMainCountdown("Boże Narodzenie")
        rule.onNode(card("Nowy Rok")).performClick()
        assertMainCountdown("Nowy Rok")
    }

    @Test fun drawerRowSelectsAndClosesDrawer() {
        launch()
        openDrawer()
        rule.onNodeWithText("☀️ Wakacje letnie").assertIsDisplayed().performClick()
        assertMainCountdown("Wakacje letnie")
        rule.onNodeWithText("☀️ Wakacje letnie").assertIsNotDisplayed()
    }

    @Test fun filterSplitsUpcomingAndCompleted() {
        launch("p|Przeszłe|${now.minusDays(2)}", "f|Przyszłe|${now.plusDays(2)}")
        rule.onNodeWithText(EventFilter.COMPLETED.getLabel("PL")).performClick()
        rule.onNodeWithText(t.completed).assertExists()
        rule.onNode(card("Przeszłe") and hasText(t.elapsed(2))).assertExists()
        rule.onNode(card("Przyszłe")).assertDoesNotExist()
        rule.onNodeWithText(EventFilter.UPCOMING.getLabel("PL")).performClick()
        rule.onNodeWithText(t.upcoming).assertExists()
        rule.onNode(card("Przeszłe")).assertDoesNotExist()
        rule.onNode(card("Przyszłe")).assertExists()
    }

    @Test fun sortModesKeepPinnedFirst() {
        launch(
            "z|Zebra|${now.plusDays(4)}|⭐|true|2021-01-01T00:00",
            "a|alfa|${now.plusDays(5)}|⭐|false|2022-01-01T00:00",
            "m|Mango|${now.plusDays(3)}|⭐|false|2020-01-01T00:00",
            "k|kiwi|${now.plusDays(6)}|⭐|false|2024-01-01T00:00"
        )
        val custom = setOf("Zebra", "alfa", "Mango", "kiwi")
        assertEquals(listOf("Zebra", "Mango", "alfa", "kiwi"), cardNames().filter { it in custom })
        rule.onNodeWithText(EventSortMode.NAME.getLabel("PL")).performClick()
        assertEquals(listOf("Zebra", "alfa", "kiwi", "Mango"), cardNames().filter { it in custom })
        rule.onNodeWithText(EventSortMode.CREATED_DATE.getLabel("PL")).performClick()
        assertEquals(listOf("Zebra", "kiwi", "alfa", "Mango"), cardNames().filter { it in custom })
    }

    @Test fun searchIgnoresCase() {
        launch()
        rule.onNodeWithText(t.searchPlaceholder).performTextInput("nOWY")
        rule.onNode(card("Nowy Rok")).assertExists()
        rule.onNode(card("Wakacje letnie")).assertDoesNotExist()
    }

    // ── Event actions ──────────────────────────────────────────────────────
    @Test fun addRejectsEmptyNameThenSavesFromTemplate() {
        launch()
        rule.onNodeWithText(t.addEvent).performClick()
        rule.onNodeWithText(t.create).performClick()
        rule.onNodeWithText(t.newCountdown).assertExists()
        rule.onNode(hasText(t.eventName) and SemanticsMatcher.keyIsDefined(SemanticsProperties.Error)).assertExists()
        rule.onNodeWithText("🎂 Urodziny").performClick()
        rule.onNodeWithText(t.dateLabel).performTextReplacement("2030-05-01")
        rule.onNodeWithText(t.create).performClick()
        rule.onNodeWithText(t.newCountdown).assertDoesNotExist()
        assertTrue(saved()!!.contains("|Urodziny|2030-05-01T00:00|🎂|false|"))
        scenario.recreate()
        rule.onNode(card("Urodziny") and hasText("01.05.2030, 00:00")).assertExists()
    }

    @Test fun editKeepsIdCreationAndPin() {
        launch("e|Egzamin|2030-01-01T10:00|🎓|true|2020-01-01T00:00|#3569E8")
        onCardButton(hasContentDescription(t.editCountdown), "Egzamin").performClick()
        rule.onNodeWithText(t.eventName).performTextReplacement("Matura")
        rule.onNodeWithText(t.timeLabel).performTextReplacement("25:00")
        rule.onNodeWithText(t.save).performClick()
        assertEquals("e|Egzamin|2030-01-01T10:00|🎓|true|2020-01-01T00:00|#3569E8", saved())
        rule.onNodeWithText(t.timeLabel).performTextReplacement("12:30")
        rule.onNodeWithText(t.save).performClick()
        assertEquals("e|Matura|2030-01-01T12:30|🎓|true|2020-01-01T00:00|#3569E8", saved())
        rule.onNode(card("Matura")).assertExists()
    }

    @Test fun deleteAfterConfirmationMovesSelection() {
        launch("d|Dentysta|${now.plusDays(3)}")
        rule.onNode(card("Dentysta")).performClick()
        onCardButton(hasContentDescription(t.delete), "Dentysta").performClick()
        rule.onNodeWithText(t.confirmDeleteText("Dentysta")).assertExists()
        rule.onNodeWithText(t.delete).performClick()
        assertEquals("", saved())
        assertMainCountdown("Boże Narodzenie")
        scenario.recreate()
        rule.onNode(card("Dentysta")).assertDoesNotExist()
    }

    @Test fun pinTogglesAndPersists() {
        launch("k|Koncert|${now.plusDays(3)}|🎸|false")
        onCardButton(isToggleable(), "Koncert").assertIsOff().performClick()
        assertTrue(saved()!!.startsWith("k|Koncert|${now.plusDays(3)}|🎸|true|"))
        scenario.recreate()
        onCardButton(isToggleable(), "Koncert").assertIsOn()
    }

    @Test fun shareSendsTimeLeftThroughChooser() {
        val target = now.plusDays(2).plusHours(3).plusMinutes(30)
        launch("s|Start|$target|🚀")
        onCardButton(hasTestTag("share"), "Start").performClick()
        val chooser = shadowOf(context).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val text = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, text.startsWith("🚀 Start\n2 dni 3 godz "))
        assertTrue(text, text.endsWith("\nCel: ${target.format(TargetDateFormat)}"))
    }

    @Test fun fullscreenOpensAndCloses() {
        launch()
        onCardButton(hasTestTag("fullscreen"), "Nowy Rok").performClick()
        rule.onNodeWithText(t.closeFullscreen).assertIsDisplayed().performClick()
        rule.onNodeWithText(t.closeFullscreen).assertDoesNotExist()
    }

    // ── Settings and safety ────────────────────────────────────────────────
    @Test fun themeSwitchSurvivesRecreate() {
        launch()
        openDrawer()
        rule.onNode(isToggleable() and hasText(t.lightTheme)).assertIsOff().performClick()
        rule.onNode(isToggleable() and hasText(t.darkTheme)).assertIsOn()
        scenario.recreate()
        rule.onNode(isToggleable() and hasText(t.darkTheme)).assertIsOn()
    }

    @Test fun languageSwitchSurvivesRecreate() {
        launch()
        openDrawer()
        rule.onNodeWithText("${t.languageLabel}: PL").performClick()
        rule.onNodeWithText(EnglishStrings.allEvents).assertExists()
        rule.onNodeWithText(EventFilter.UPCOMING.getLabel("EN")).assertExists()
        scenario.recreate()
        rule.onNodeWithText("${EnglishStrings.languageLabel}: EN").assertExists()
    }

    @Test fun termsDialogOpens() {
        launch()
        openDrawer()
        rule.onNodeWithText("${t.versionLabel} 1.0").assertExists()
        rule.onNodeWithText(t.termsOfUse).performClick()
        rule.onNodeWithText(t.termsTitle).assertIsDisplayed()
        rule.onNodeWithText(t.termsForbiddenRule).assertIsDisplayed()
    }

    @Test fun markupInNameBansUntilBanEnds() {
        launch()
        rule.onNodeWithText(t.addEvent).performClick()
        rule.onNodeWithText(t.eventName).performTextInput("<script>")
        rule.onNodeWithText(t.create).performClick()
        rule.onNodeWithText(t.banTitle).assertIsDisplayed()
        rule.onNodeWithText("${t.banRemaining} 6", substring = true).assertExists()
        assertEquals("", saved())
        rule.onNodeWithText(t.addEvent).performClick()
        rule.onNodeWithText(t.newCountdown).assertDoesNotExist()
        scenario.recreate()
        rule.onNodeWithText(t.banTitle).assertIsDisplayed()
        prefs.edit().putLong("ban_until", System.currentTimeMillis() - 1).commit()
        scenario.recreate()
        rule.onNodeWithText(t.banTitle).assertDoesNotExist()
    }
}
