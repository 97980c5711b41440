/*
 * Filter choices with Polish and English labels, where any language code other than EN gets
 * Polish.
 */
package com.example.twojeodliczanie

enum class EventFilter(val plLabel: String, val enLabel: String) {
    ALL("Wszystkie", "All"),
    UPCOMING("Nadchodzące", "Upcoming"),
    COMPLETED("Zakończone", "Completed");

    fun getLabel(lang: String) = if (lang == "EN") enLabel else plLabel
}
