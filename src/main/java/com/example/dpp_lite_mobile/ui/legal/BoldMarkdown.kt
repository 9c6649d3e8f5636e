package com.example.dpp_lite_mobile.ui.legal

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle

private const val MARKER = "**"

/**
 * Parses a small `**bold**` markdown subset into an [AnnotatedString]. Any other formatting is
 * left as literal text. Unclosed markers are emitted verbatim.
 */
fun parseBoldMarkdown(source: String): AnnotatedString = buildAnnotatedString {
    var cursor = 0
    while (cursor < source.length) {
        val open = source.indexOf(MARKER, cursor)
        if (open < 0) {
            append(source.substring(cursor))
            break
        }
        // The search starts after the opening marker so that marker cannot match itself; "****"
        // yields an empty bold span.
        val close = source.indexOf(MARKER, open + MARKER.length)
        if (close < 0) {
            // An unclosed marker is kept as literal text, along with everything after it.
            append(source.substring(cursor))
            break
        }
        append(source.substring(cursor, open))
        withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
            append(source.substring(open + MARKER.length, close))
        }
        cursor = close + MARKER.length
    }
}
