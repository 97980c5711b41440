package com.example.twojeodliczanie

/**
 * One set of interface texts per language. confirmDeleteText and elapsed are functions, so each
 * language can place the passed name or count in its own wording. Because equals compares those
 * lambdas by reference, two instances with identical texts are unequal unless they share the same
 * function objects.
 */
data class Strings(
    val mainCountdown: String,
    val todayWatch: String,
    val untilEndOfDay: String,
    val allEvents: String,
    val upcoming: String,
    val completed: String,
    val searchPlaceholder: String,
    val addEvent: String,
    val newCountdown: String,
    val editCountdown: String,
    val eventName: String,
    val dateLabel: String,
    val timeLabel: String,
    val eventTemplates: String,
    val selectIcon: String,
    val create: String,
    val save: String,
    val cancel: String,
    val delete: String,
    val confirmDeleteTitle: String,
    val confirmDeleteText: (String) -> String,
    val days: String,
    val hours: String,
    val minutes: String,
    val seconds: String,
    val targetLabel: String,
    val eventArrived: String,
    val closeFullscreen: String,
    val preciseTime: String,
    val collapseTime: String,
    val elapsed: (Int) -> String,
    val navHeader: String,
    val yourCountdowns: String,
    val darkTheme: String,
    val lightTheme: String,
    val languageLabel: String,
    val versionLabel: String,
    val termsOfUse: String,
    val termsTitle: String,
    val termsRulesHeader: String,
    val termsForbiddenRule: String,
    val termsAllowedRule: String,
    val banTitle: String,
    val banMsg: String,
    val banRemaining: String,
    val banFooter: String
)
