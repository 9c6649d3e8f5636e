@file:JvmName("LocaleHelperKt")

package com.example.dpp_lite_mobile.ui.settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalConfiguration
import java.util.Locale

/**
 * Returns the active [Locale] derived from [LocalConfiguration] on every call —
 * identity is stable as long as [Locale.language] doesn't change.
 */
@Composable
fun appLocale(): Locale {
    // Only the first configured locale counts; anything not Lao, including a null entry, yields
    // English.
    val lang = LocalConfiguration.current.locales[0]?.language
    return if (lang == "lo") LOCALE_LO else LOCALE_EN
}

/**
 * Returns a [Locale] remembered across recompositions until the language changes.
 */
@Composable
fun rememberAppLocale(): Locale {
    val locale = appLocale()
    return remember(locale) { locale }
}

/**
 * Shared instances, so appLocale returns the same object for each language.
 */
private val LOCALE_LO = Locale.forLanguageTag("lo")
private val LOCALE_EN = Locale.forLanguageTag("en")
