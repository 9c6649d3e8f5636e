/*
 * Converts non-negative length text between yards, meters and inches and formats the result with a
 * dot decimal separator. Each input converter turns an empty string into an empty string and
 * invalid text into null, and otherwise returns one decimal place. The preview functions have no
 * empty-string shortcut, so empty text gives null, and they return two decimals.
 */
package com.example.dpp_lite_mobile.ui.masterdata

import java.util.Locale

object LengthConvert {
    const val INCH_TO_METER = 0.0254
    const val YARD_TO_METER = 0.9144
    const val YARD_TO_INCH = 36.0

    /**
     * Rejects unparsable text, NaN, infinities and negatives, so every caller returns null for
     * them.
     */
    private fun parse(value: String): Double? {
        val n = value.toDoubleOrNull() ?: return null
        if (!n.isFinite() || n < 0) return null
        return n
    }

    /** Yard → mét (hiện 1 chữ số thập phân). */
    fun yardsToMetersInput(value: String): String? {
        if (value.isEmpty()) return ""
        val yd = parse(value) ?: return null
        return oneDecimal(yd * YARD_TO_METER)
    }

    fun metersToYardsInput(value: String): String? {
        if (value.isEmpty()) return ""
        val m = parse(value) ?: return null
        // Example: "1" meter gives 1 / 0.9144 ≈ 1.0936, formatted as "1.1".
        return oneDecimal(m / YARD_TO_METER)
    }

    fun yardsToInchesInput(value: String): String? {
        if (value.isEmpty()) return ""
        val yd = parse(value) ?: return null
        return oneDecimal(yd * YARD_TO_INCH)
    }

    fun metersToInchesInput(value: String): String? {
        if (value.isEmpty()) return ""
        val m = parse(value) ?: return null
        // Example: "1" meter gives 1 / 0.0254 ≈ 39.37, formatted as "39.4".
        return oneDecimal(m / INCH_TO_METER)
    }

    fun inchesToMetersInput(value: String): String? {
        if (value.isEmpty()) return ""
        val inch = parse(value) ?: return null
        return oneDecimal(inch * INCH_TO_METER)
    }

    fun inchesToYardsInput(value: String): String? {
        if (value.isEmpty()) return ""
        val inch = parse(value) ?: return null
        return oneDecimal(inch / YARD_TO_INCH)
    }

    /** Xem trước: yard → mét (2 chữ số). */
    fun previewMetersFromYards(value: String): String? {
        val yd = parse(value) ?: return null
        return twoDecimal(yd * YARD_TO_METER)
    }

    fun previewYardsFromMeters(value: String): String? {
        val m = parse(value) ?: return null
        return twoDecimal(m / YARD_TO_METER)
    }

    fun previewMetersFromInches(value: String): String? {
        val inch = parse(value) ?: return null
        return twoDecimal(inch * INCH_TO_METER)
    }

    fun formatLength(v: Double?): String {
        // Null or non-finite values show a dash placeholder instead of a number. Negative values
        // are formatted as they are.
        if (v == null || !v.isFinite()) return "—"
        return oneDecimal(v)
    }

    private fun oneDecimal(v: Double): String = String.format(Locale.US, "%.1f", v)

    private fun twoDecimal(v: Double): String = String.format(Locale.US, "%.2f", v)
}
