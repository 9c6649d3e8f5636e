package com.example.dpp_lite_mobile.ui.finalqc

/**
 * Maximum reason length, counted in Kotlin String chars, which are UTF-16 code units.
 */
const val FINAL_QC_REASON_MAX_LEN = 2000
