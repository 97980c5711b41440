/*
 * Click handler for a drawer row. It writes the event's id to the selection at once, then launches
 * a coroutine in the given scope to close the drawer, since DrawerState.close suspends.
 */
package com.example.twojeodliczanie

import androidx.compose.material3.DrawerState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SelectEventAndCloseDrawer(
    private val event: CountdownEvent,
    private val coroutineScope: CoroutineScope,
    private val selectedEventIdState: MutableState<String>,
    private val drawerState: DrawerState
) : () -> Unit {

    override fun invoke() {
        setSelectedEventId(selectedEventIdState, event.id)
        coroutineScope.launch { drawerState.close() }
    }
}
