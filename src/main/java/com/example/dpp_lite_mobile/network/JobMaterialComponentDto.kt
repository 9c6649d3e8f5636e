/*
 * Serializable job component with a whole-number quantity; missing fields decode to blank or zero
 * defaults.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class JobMaterialComponentDto (
    val refId: String = "",
    val identifier: String = "",
    val nickname: String = "",
    val neededQty: Int = 0
) {
}
