package com.example.twojeodliczanie

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Curtain over the whole app while banned; a Surface takes every touch, so nothing below reacts.
 * The seconds left are rounded up.
 */
@Composable
fun BanSecurityOverlay(banUntil: Long, now: Long, t: Strings) {
    Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.errorContainer) {
        Column(
            Modifier.padding(32.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text("⛔", fontSize = 64.sp)
            Text(t.banTitle, style = MaterialTheme.typography.headlineSmall)
            Text(t.banMsg, textAlign = TextAlign.Center)
            Text("${t.banRemaining} ${(banUntil - now + 999) / 1000}", style = MaterialTheme.typography.titleLarge)
            Text(t.banFooter, style = MaterialTheme.typography.bodySmall, textAlign = TextAlign.Center)
        }
    }
}
