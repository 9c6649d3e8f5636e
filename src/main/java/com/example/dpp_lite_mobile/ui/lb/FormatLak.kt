package com.example.dpp_lite_mobile.ui.lb

import java.util.Locale

/** An amount in LAK with thousands separators, e.g. 12000 gives "12,000". */
internal fun formatLak(amount: Long): String = String.format(Locale.US, "%,d", amount)
