/*
 * Converts length text between units through meters. If the units match, or the text is not a
 * finite non-negative number, the text comes back unchanged.
 */
@file:JvmName("LengthUnitKt")

package com.example.dpp_lite_mobile.ui.masterdata

import java.util.Locale

fun convertLengthText(text: String, from: LengthUnit, to: LengthUnit): String {
    if (from == to) return text
    val value = text.trim().toDoubleOrNull() ?: return text
    if (!value.isFinite() || value < 0) return text
    val meters = from.toMeters(value)
    val converted = to.fromMeters(meters)
    return trimNumber(converted)
}

fun lengthTextToMeters(text: String, unit: LengthUnit): Double? {
    val value = text.trim().toDoubleOrNull() ?: return null
    if (!value.isFinite() || value < 0) return null
    return unit.toMeters(value)
}

fun trimNumber(value: Double): String {
    val s = String.format(Locale.US, "%.4f", value)
    // Example: 2.0 formats as "2.0000" and is trimmed to "2", while 0.9144 stays "0.9144". Zeros
    // go first and then the dot, so whole numbers also lose the dot.
    return s.trimEnd('0').trimEnd('.')
}
