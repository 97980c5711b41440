/*
 * Builds a handler that finds the event with the same id in the shared list and replaces it with a
 * copy whose isPinned is flipped. The flip uses the list's current value, not the captured
 * event's.
 */
package com.example.twojeodliczanie

import androidx.compose.runtime.snapshots.SnapshotStateList

private class TogglePinAction(
    private val events: SnapshotStateList<CountdownEvent>,
    private val onEventsUpdated: () -> Unit,
    private val event: CountdownEvent
) : () -> Unit {

    override fun invoke() {
        val eventIndex = events.indexOfFirst { currentEvent -> currentEvent.id == event.id }
        // If no id matches, the list stays unchanged and onEventsUpdated is not called.
        if (eventIndex != -1) {
            events[eventIndex] = events[eventIndex].copy(isPinned = !events[eventIndex].isPinned)
            onEventsUpdated()
        }
    }
}
