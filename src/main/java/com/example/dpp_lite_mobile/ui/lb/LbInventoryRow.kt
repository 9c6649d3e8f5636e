/*
 * Holds one row's six values as read-only properties; subtitle and imageFileId may be null.
 */
package com.example.dpp_lite_mobile.ui.lb

internal data class LbInventoryRow(
    val id: String,
    val code: String,
    val title: String,
    val subtitle: String?,
    val stockLine: String,
    val imageFileId: String?
)
