/*
 * Reads and writes the selected event id held in a MutableState, and builds a handler that selects
 * one event by writing its id.
 */
package com.example.twojeodliczanie

import androidx.compose.runtime.MutableState

private class SelectEventAction(
    private val event: CountdownEvent,
    private val selectedEventIdState: MutableState<String>
) : () -> Unit {

    override fun invoke() = setSelectedEventId(selectedEventIdState, event.id)
}

/**
 * DeleteEventAction and DrawerListItemContent read the selection through this getter.
 */
fun getSelectedEventId(selectedEventIdState: MutableState<String>): String = selectedEventIdState.value

fun setSelectedEventId(selectedEventIdState: MutableState<String>, id: String) {
    selectedEventIdState.value = id
}

fun selectEventAction(event: CountdownEvent, selectedEventIdState: MutableState<String>): () -> Unit =
    SelectEventAction(event, selectedEventIdState)
