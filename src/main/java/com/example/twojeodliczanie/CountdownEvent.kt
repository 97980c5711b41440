package com.example.twojeodliczanie

import java.time.LocalDateTime

/**
 * One countdown entry; the widgets set createdAt on every parse, so it is the parse time.
 */
data class CountdownEvent(
    val id: String,
    val name: String,
    val target: LocalDateTime,
    val createdAt: LocalDateTime = LocalDateTime.now(),
    val emoji: String = "⏱",
    val isPinned: Boolean = false,
    val categoryColorHex: String = "#3569E8"
)

/**
 * A copy with the pin flipped; pinned events sort first.
 */
fun CountdownEvent.togglePin() = copy(isPinned = !isPinned)
