/*
 * Renders one drawer row per lazy-list index. It takes the event at that index and marks it
 * selected when its id matches the shared selected id. The row also gets a click handler that
 * selects the event and closes the drawer.
 */
package com.example.twojeodliczanie

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import kotlinx.coroutines.CoroutineScope

class DrawerListItemContent(
    private val items: List<CountdownEvent>,
    private val coroutineScope: CoroutineScope,
    private val drawerState: DrawerState,
    private val selectedEventIdState: MutableState<String>
) {

    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val event = items[index]
        // Reading the state here during composition makes the row recompose when the selected id
        // changes.
        val isSelected = event.id == getSelectedEventId(selectedEventIdState)
        // Remembered with event, scope and drawer state as keys, so recompositions reuse the same
        // handler object until one of them changes.
        val onClick = remember(event, coroutineScope, drawerState) {
            SelectEventAndCloseDrawer(
                event = event,
                coroutineScope = coroutineScope,
                selectedEventIdState = selectedEventIdState,
                drawerState = drawerState
            )
        }
        DrawerEventRow(event = event, isSelected = isSelected, onClick = onClick)
    }
}
