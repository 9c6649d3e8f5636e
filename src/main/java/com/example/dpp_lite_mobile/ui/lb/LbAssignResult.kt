package com.example.dpp_lite_mobile.ui.lb

/** Ringkasan hasil assign yang sukses. */
data class LbAssignResult(
    val count: Int,
    val name: String,
    val autoStartedCount: Int,
)
