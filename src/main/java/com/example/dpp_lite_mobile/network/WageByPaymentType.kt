/*
 * Decodable wage amounts split into piece-by-piece, hourly and contracted, alongside a total and a
 * currency.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so each key may be absent when decoding.
 */
@Serializable
data class WageByPaymentType(
    val currency: String = "",
    val pieceByPiece: Double = 0.0,
    val hourly: Double = 0.0,
    val contracted: Double = 0.0,
    val total: Double = 0.0
)
