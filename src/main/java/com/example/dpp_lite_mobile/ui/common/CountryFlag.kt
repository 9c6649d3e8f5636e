package com.example.dpp_lite_mobile.ui.common

/**
 * Convert a 2-letter ISO 3166-1 alpha-2 country code ("DE", "cn") into its Unicode regional-
 * indicator flag sequence ("🇩🇪"), or null when the code isn't two ASCII letters (so unknown /
 * non-country labels like "EU" fall back to plain text).
 */
fun countryFlagEmoji(countryCode: String?): String? {
    // Trimming and upper-casing let inputs like " cn" match.
    val cc = countryCode?.trim()?.uppercase() ?: return null
    if (cc.length != 2 || !cc.all { it in 'A'..'Z' }) return null
    // Each letter maps to U+1F1E6 (regional indicator A) + (letter - 'A').
    fun regional(c: Char) = 0x1F1E6 + (c - 'A')
    // For example, "DE" becomes U+1F1E9 U+1F1EA. Both lie above U+FFFF, so each appends a
    // surrogate pair.
    return buildString {
        appendCodePoint(regional(cc[0]))
        appendCodePoint(regional(cc[1]))
    }
}
