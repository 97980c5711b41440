/*
 * Builds a handler that puts one event into the shared editing state; setEditingEvent also accepts
 * null, which clears that state.
 */
package com.example.twojeodliczanie

import androidx.compose.runtime.MutableState

private class EditEventAction(
    private val event: CountdownEvent,
    private val editingEventState: MutableState<CountdownEvent?>
) : () -> Unit {

    override fun invoke() = setEditingEvent(editingEventState, event)
}

fun setEditingEvent(editingEventState: MutableState<CountdownEvent?>, event: CountdownEvent?) {
    editingEventState.value = event
}

fun editEventAction(event: CountdownEvent, editingEventState: MutableState<CountdownEvent?>): () -> Unit =
    EditEventAction(event, editingEventState)
