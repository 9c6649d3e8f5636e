/*
 * Serializable job textile holding the needed length separately in meters and yards; missing
 * fields decode to zero or blank.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class JobMaterialTextileDto (
    val refId: String = "",
    val identifier: String = "",
    val nickname: String = "",
    val neededMeters: Double = 0.0,
    val neededYards: Double = 0.0
) {

}
