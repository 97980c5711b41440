package com.example.twojeodliczanie

import android.content.Context
import androidx.compose.runtime.MutableState
import java.time.LocalDateTime

private class ShareEventAction(
    private val event: CountdownEvent,
    private val strings: Strings,
    private val context: Context,
    private val nowState: MutableState<LocalDateTime>
) : () -> Unit {

    /**
     * The current time is passed by its state holder, so the shared details reflect the moment of
     * sharing.
     */
    override fun invoke() = shareEventDetails(
        strings = strings,
        context = context,
        nowState = nowState,
        event = event
    )
}
