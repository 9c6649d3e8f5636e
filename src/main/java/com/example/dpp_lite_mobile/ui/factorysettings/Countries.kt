/*
 * Lists every ISO country with its name in the device locale, sorted by that name, and matches
 * entries against search queries or stored codes.
 */
package com.example.dpp_lite_mobile.ui.factorysettings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import java.util.Locale

@Composable
fun rememberCountryOptions(): List<CountryOption> {
    val locale = Locale.getDefault()
    return remember(locale) {
        Locale.getISOCountries()
            .map { iso ->
                val display = Locale.Builder().setRegion(iso).build().getDisplayCountry(locale)
                // A blank display name falls back to the ISO code itself.
                CountryOption(code = iso, name = display.ifBlank { iso })
            }
            .sortedBy { it.name.lowercase(locale) }
    }
}

fun CountryOption.matches(query: String): Boolean =
    query.trim().let { it.isEmpty() || name.contains(it, true) || code.contains(it, true) }

@Composable
fun countryLabel(code: String?): String? {
    // Null or blank input gives null; " de " is looked up as "DE", and a code not in the list is
    // returned as is.
    val trimmed = code?.trim()?.uppercase()?.takeIf { it.isNotEmpty() } ?: return null
    return rememberCountryOptions().firstOrNull { it.code == trimmed }?.label ?: trimmed
}
