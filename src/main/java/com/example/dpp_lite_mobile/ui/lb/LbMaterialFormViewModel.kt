package com.example.dpp_lite_mobile.ui.lb

/**
 * Unit strings offered for textile lines, kept in this order.
 */
val LB_TEXTILE_UNITS: List<String> = listOf("meter", "yard", "inch")
