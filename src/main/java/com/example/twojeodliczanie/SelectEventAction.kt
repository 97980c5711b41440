package com.example.twojeodliczanie

import androidx.compose.runtime.MutableState

private class SelectEventAction(
    private val event: CountdownEvent,
    private val selectedEventIdState: MutableState<String>
) : () -> Unit {

    /**
     * Only updates the selected id; unlike SelectEventAndCloseDrawer it leaves any drawer alone.
     */
    override fun invoke() = setSelectedEventId(selectedEventIdState, event.id)
}
