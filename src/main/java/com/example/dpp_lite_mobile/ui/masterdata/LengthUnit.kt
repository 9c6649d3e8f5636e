/*
 * Each unit carries its label resource and its factor to meters, and converts through meters:
 * toMeters multiplies by the factor and fromMeters divides by it.
 */
package com.example.dpp_lite_mobile.ui.masterdata

import androidx.annotation.StringRes
import com.example.dpp_lite_mobile.R

enum class LengthUnit(
    @StringRes val labelRes: Int,
    private val toMeters: Double
) {
    METERS(R.string.textile_unit_m, 1.0),
    YARDS(R.string.textile_unit_yd, LengthConvert.YARD_TO_METER),
    INCHES(R.string.textile_unit_in, LengthConvert.INCH_TO_METER);

    fun toMeters(value: Double): Double = value * toMeters

    fun fromMeters(meters: Double): Double = meters / toMeters
}
