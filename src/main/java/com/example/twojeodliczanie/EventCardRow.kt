package com.example.twojeodliczanie

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconToggleButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.time.Duration
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

// The widgets' pattern, e.g. "25.12.2026, 00:00".
val TargetDateFormat: DateTimeFormatter = DateTimeFormatter.ofPattern("dd.MM.yyyy, HH:mm")

/**
 * The first `parts` of days, hours, minutes and seconds left until target, or null once it is
 * reached.
 */
fun timeLeftText(now: LocalDateTime, target: LocalDateTime, strings: Strings, parts: Int): String? {
    val total = Duration.between(now, target).seconds
    if (total <= 0) return null
    val values = listOf(total / 86400, total % 86400 / 3600, total % 3600 / 60, total % 60)
    val units = listOf(strings.days, strings.hours, strings.minutes, strings.seconds)
    return (0 until parts).joinToString(" ") { "${values[it]} ${units[it]}" }
}

// One card of the countdown list; delete asks for confirmation first.
@Composable
fun EventCardRow(
    event: CountdownEvent,
    selected: Boolean,
    now: LocalDateTime,
    strings: Strings,
    onClick: () -> Unit,
    onTogglePin: (CountdownEvent) -> Unit,
    onEdit: () -> Unit,
    onShare: () -> Unit,
    onFullscreen: () -> Unit,
    onDelete: () -> Unit
) {
    var confirmDelete by remember { mutableStateOf(false) }
    Card(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
        border = if (selected) BorderStroke(2.dp, MaterialTheme.colorScheme.primary) else null
    ) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(event.emoji, fontSize = 28.sp)
            Column(Modifier.padding(start = 12.dp)) {
                Text(event.name, fontWeight = FontWeight.Bold)
                Text(
                    timeLeftText(now, event.target, strings, 3)
                        ?: strings.elapsed(Duration.between(event.target, now).toDays().toInt())
                )
                Text(event.target.format(TargetDateFormat), style = MaterialTheme.typography.bodySmall)
            }
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            IconToggleButton(checked = event.isPinned, onCheckedChange = { onTogglePin(event) }) {
                Icon(Icons.Filled.Lock, contentDescription = null)
            }
            IconButton(onClick = onEdit) { Icon(Icons.Filled.Edit, strings.editCountdown) }
            IconButton(onClick = onShare, Modifier.testTag("share")) { Icon(Icons.Filled.Share, null) }
            IconButton(onClick = onFullscreen, Modifier.testTag("fullscreen")) { Icon(Icons.Filled.PlayArrow, null) }
            IconButton(onClick = { confirmDelete = true }) { Icon(Icons.Filled.Delete, strings.delete) }
        }
    }
    if (confirmDelete) {
        AlertDialog(
            onDismissRequest = { confirmDelete = false },
            title = { Text(strings.confirmDeleteTitle) },
            text = { Text(strings.confirmDeleteText(event.name)) },
            confirmButton = {
                TextButton(onClick = { confirmDelete = false; onDelete() }) { Text(strings.delete) }
            },
            dismissButton = { TextButton(onClick = { confirmDelete = false }) { Text(strings.cancel) } }
        )
    }
}
