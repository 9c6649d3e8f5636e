/*
 * Serializable payload pairing one QC task id with LbQcFailedPcInput groups, each carrying its
 * reason.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbQcFailedRequest(
    val qcTaskId: String,
    val pcs: List<LbQcFailedPcInput>,
)
