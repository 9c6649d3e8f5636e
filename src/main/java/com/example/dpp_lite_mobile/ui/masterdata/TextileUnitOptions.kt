/*
 * Shared constants: the finished-garment batch operation mode and the selectable textile units.
 */
package com.example.dpp_lite_mobile.ui.masterdata

const val FGB_MODE = "finished_garment_batch"

val TEXTILE_UNIT_OPTIONS: List<String> = listOf("yard", "meter")
