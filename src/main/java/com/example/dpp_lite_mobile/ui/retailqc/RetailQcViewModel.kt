package com.example.dpp_lite_mobile.ui.retailqc

/** 原因长度上限。 */
const val RETAIL_QC_REASON_MAX_LENGTH: Int = 500
