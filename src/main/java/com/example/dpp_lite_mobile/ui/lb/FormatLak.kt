package com.example.dpp_lite_mobile.ui.lb

import java.text.NumberFormat
import java.util.Locale

/** An amount in Lao kip with thousands grouped ("12,500"); the unit is left to the caller's string. */
fun formatLak(amount: Long): String = NumberFormat.getIntegerInstance(Locale.US).format(amount)
