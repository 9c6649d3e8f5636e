/*
 * Restricts the app-wide AppCompat locale to English or Lao. It reads the stored application
 * locales and maps any tag starting with "lo" to Lao and everything else to English. It writes a
 * new locale from a tag, and on first run seeds Lao only when the device default language is Lao.
 */
package com.example.dpp_lite_mobile.ui.settings

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import java.util.Locale

object LocaleHelper {
    const val LANG_EN = "en"
    const val LANG_LO = "lo"

    fun currentLanguageTag(): String {
        val tags = AppCompatDelegate.getApplicationLocales().toLanguageTags()
        return when {
            tags.startsWith("lo") -> LANG_LO
            tags.startsWith("en") -> LANG_EN
            else -> LANG_EN // fallback
        }
    }

    fun setLanguage(languageTag: String) {
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(languageTag))
    }

    fun ensureLanguageSelected() {
        val currentLocales = AppCompatDelegate.getApplicationLocales()
        // Returning early when a locale is already stored keeps an earlier user choice from being
        // overwritten.
        if (!currentLocales.isEmpty) return

        val systemLang = Locale.getDefault().language // "en", "lo", etc.
        val defaultLang = if (systemLang == LANG_LO) LANG_LO else LANG_EN
        setLanguage(defaultLang)
    }
}
