/*
 * Builds a click handler that removes one event from the shared list and then calls
 * onEventsUpdated, so that callback sees the list after removal.
 */
package com.example.twojeodliczanie

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

private class DeleteEventAction(
    private val events: SnapshotStateList<CountdownEvent>,
    private val event: CountdownEvent,
    private val onEventsUpdated: () -> Unit,
    private val selectedEventIdState: MutableState<String>
) : () -> Unit {

    override fun invoke() {
        events.remove(event)
        if (getSelectedEventId(selectedEventIdState) == event.id) {
            // If the removed event was selected, the selection falls back to the first remaining
            // event, or to an empty id when none remain.
            setSelectedEventId(selectedEventIdState, events.firstOrNull()?.id ?: "")
        }
        onEventsUpdated()
    }
}

fun deleteEventAction(
    events: SnapshotStateList<CountdownEvent>,
    event: CountdownEvent,
    onEventsUpdated: () -> Unit,
    selectedEventIdState: MutableState<String>
): () -> Unit = DeleteEventAction(events, event, onEventsUpdated, selectedEventIdState)
