/*
 * Sort choices with Polish and English labels, and every language code except EN falls back to
 * Polish.
 */
package com.example.twojeodliczanie

enum class EventSortMode(val plLabel: String, val enLabel: String) {
    TARGET_DATE("Najbliższe", "Closest"),
    NAME("Nazwa A-Z", "Name A-Z"),
    CREATED_DATE("Najnowsze", "Newest");

    fun getLabel(lang: String) = if (lang == "EN") enLabel else plLabel
}
