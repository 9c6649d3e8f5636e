/*
 * Defines a serializable bundle record with its numbers, piece count, optional cutting table and
 * creator details.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization decoding accepts input that omits any of
 * these keys.
 */
@Serializable
data class LbItemBundleDto(
    val id: String = "",
    val bundleNumber: Int = 0,
    val bundleId: String = "",
    val bundlePcs: Int = 0,
    val cuttingTableNo: String? = null,
    val createdAt: String = "",
    val createdByAdmin: Boolean = false,
    val createdByLbUserId: String? = null,
    val createdByLbUserName: String? = null
)
