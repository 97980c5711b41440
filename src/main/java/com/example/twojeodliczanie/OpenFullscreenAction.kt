/*
 * Builds a handler that stores one event in the shared fullscreen state; setFullscreenEvent can
 * also be called directly with null to clear it.
 */
package com.example.twojeodliczanie

import androidx.compose.runtime.MutableState

private class OpenFullscreenAction(
    private val event: CountdownEvent,
    private val fullscreenEventState: MutableState<CountdownEvent?>
) : () -> Unit {

    override fun invoke() = setFullscreenEvent(fullscreenEventState, event)
}

fun setFullscreenEvent(fullscreenEventState: MutableState<CountdownEvent?>, event: CountdownEvent?) {
    fullscreenEventState.value = event
}

fun fullscreenEventAction(event: CountdownEvent, fullscreenEventState: MutableState<CountdownEvent?>): () -> Unit =
    OpenFullscreenAction(event, fullscreenEventState)
