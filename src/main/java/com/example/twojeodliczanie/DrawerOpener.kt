/*
 * Wraps a DrawerState so callers can open the drawer from a coroutine.
 */
package com.example.twojeodliczanie

import androidx.compose.material3.DrawerState

class DrawerOpener(private val drawerState: DrawerState) {

    suspend fun open() = drawerState.open()
}
