package com.example.dpp_lite_mobile.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import com.example.dpp_lite_mobile.ui.settings.FontScaleManager

private val AppColorScheme = lightColorScheme(
    primary = BrandBlue,
    onPrimary = androidx.compose.ui.graphics.Color.White,
    primaryContainer = BrandBlueLight,
    onPrimaryContainer = BrandBlueDark,
    secondary = Teal,
    secondaryContainer = TealLight,
    tertiary = Teal,
    error = ErrorRed,
    errorContainer = ErrorRedLight,
)

/**
 * The app's Material theme. Text is scaled by the font size chosen in App settings
 * ([FontScaleManager.scale]) on top of the system's own font scale.
 */
@Composable
fun DppLiteMobileTheme(content: @Composable () -> Unit) {
    val density = LocalDensity.current
    MaterialTheme(colorScheme = AppColorScheme) {
        CompositionLocalProvider(
            LocalDensity provides Density(density.density, density.fontScale * FontScaleManager.scale),
            content = content,
        )
    }
}
