/*
 * Pairs an ISO code with its localized name; label joins flag, name and code.
 */
package com.example.dpp_lite_mobile.ui.factorysettings

import com.example.dpp_lite_mobile.ui.common.countryFlagEmoji

data class CountryOption(val code: String, val name: String) {
    val label: String get() = listOfNotNull(countryFlagEmoji(code), name, "($code)").joinToString(" ")
}
