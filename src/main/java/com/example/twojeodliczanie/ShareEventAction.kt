/*
 * Builds a handler that shares one event as plain text through the Android chooser. The text holds
 * the emoji and name, the time left computed from nowState's current value, and the formatted
 * target date.
 */
package com.example.twojeodliczanie

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState
import java.time.LocalDateTime

private class ShareEventAction(
    private val event: CountdownEvent,
    private val strings: Strings,
    private val context: Context,
    private val nowState: MutableState<LocalDateTime>
) : () -> Unit {

    override fun invoke() = shareEventDetails(
        strings = strings,
        context = context,
        nowState = nowState,
        event = event
    )
}

// Sends the event as plain text through the system chooser, with the time left as of nowState.
fun shareEventDetails(
    strings: Strings,
    context: Context,
    nowState: MutableState<LocalDateTime>,
    event: CountdownEvent
) {
    // When timeLeftText returns null, the eventArrived text is shared in place of a remaining
    // time.
    val left = timeLeftText(nowState.value, event.target, strings, 3) ?: strings.eventArrived
    val text = "${event.emoji} ${event.name}\n$left\n${strings.targetLabel} ${event.target.format(TargetDateFormat)}"
    val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
    // Wrapping the send intent in a chooser lets the user pick the target app; the chooser is
    // titled with the event name.
    context.startActivity(Intent.createChooser(send, event.name))
}

fun shareEventAction(
    event: CountdownEvent,
    strings: Strings,
    context: Context,
    nowState: MutableState<LocalDateTime>
): () -> Unit = ShareEventAction(event, strings, context, nowState)
