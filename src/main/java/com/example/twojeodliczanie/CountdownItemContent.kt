/*
 * Builds the content of one lazy-list row: it picks the event at the given index, derives its
 * selected flag and the current time from shared state holders, and passes them with six callbacks
 * to EventCardRow. Each callback comes from an action factory and is cached with remember, so it
 * is rebuilt only when its keys change. Pinning goes through updateEventsAction, which applies the
 * list change before it calls onEventsUpdated.
 */
package com.example.twojeodliczanie

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import java.time.LocalDateTime

// Renders one row of the countdown list; each card callback is remembered per event.
class CountdownItemContent(
    private val items: List<CountdownEvent>,
    private val strings: Strings,
    private val events: SnapshotStateList<CountdownEvent>,
    private val onEventsUpdated: () -> Unit,
    private val context: Context,
    private val selectedEventId: MutableState<String>,
    private val now: MutableState<LocalDateTime>,
    private val editingEvent: MutableState<CountdownEvent?>,
    private val fullscreenEvent: MutableState<CountdownEvent?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val event = items[index]
        // An empty selection matches no row.
        val selected = selectedEventId.value == event.id
        // Reading now.value during composition subscribes this row to that state, so every change
        // to the time recomposes the row.
        val nowValue = now.value

        val onClick = remember(event) {
            selectEventAction(event, selectedEventId)
        }
        // The update finds the event by id in the current list when the card calls it, not by row
        // index; an unknown id gives -1, so nothing is replaced, yet onEventsUpdated still fires.
        val onTogglePin = remember(events, event, onEventsUpdated) {
            updateEventsAction(events, onEventsUpdated) { evt ->
                val idx = events.indexOfFirst { it.id == evt.id }
                if (idx >= 0) events[idx] = evt.togglePin()
            }
        }
        val onEdit = remember(event) {
            editEventAction(event, editingEvent)
        }
        val onShare = remember(strings, context, event) {
            // This receives the now holder itself rather than the nowValue read above.
            shareEventAction(event, strings, context, now)
        }
        val onFullscreen = remember(event) {
            fullscreenEventAction(event, fullscreenEvent)
        }
        val onDelete = remember(events, event, onEventsUpdated) {
            deleteEventAction(events, event, onEventsUpdated, selectedEventId)
        }

        EventCardRow(
            event = event,
            selected = selected,
            now = nowValue,
            strings = strings,
            onClick = onClick,
            onTogglePin = onTogglePin,
            onEdit = onEdit,
            onShare = onShare,
            onFullscreen = onFullscreen,
            onDelete = onDelete
        )
    }
}

// The card's callback: applies the change to the list, then reports it.
fun updateEventsAction(
    events: SnapshotStateList<CountdownEvent>,
    onEventsUpdated: () -> Unit,
    update: (CountdownEvent) -> Unit
): (CountdownEvent) -> Unit = { event ->
    update(event)
    onEventsUpdated()
}
