/*
 * One editable waste entry for a textile; id, weight and disposal may be unset.
 */
package com.example.dpp_lite_mobile.ui.workschedule

data class WasteEditRow(
    val textileId: String?,
    val textileIdentifier: String,
    val textileNickname: String,
    val wasteKg: Double?,
    val disposal: String?,
    val isAdded: Boolean,
)
