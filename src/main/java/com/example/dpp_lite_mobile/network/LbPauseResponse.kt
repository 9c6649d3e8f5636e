/*
 * Serializable pause reply; absent fields decode as false and a null pause.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbPauseResponse(val ok: Boolean = false, val pause: LbAttendancePauseDto? = null)
