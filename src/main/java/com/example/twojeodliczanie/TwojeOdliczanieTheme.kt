package com.example.twojeodliczanie

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

private val LightColors = lightColorScheme(primary = Color(0xFF3569E8))
private val DarkColors = darkColorScheme(primary = Color(0xFF9DB6FF))

@Composable
fun TwojeOdliczanieTheme(darkTheme: Boolean, content: @Composable () -> Unit) =
    MaterialTheme(colorScheme = if (darkTheme) DarkColors else LightColors, content = content)
