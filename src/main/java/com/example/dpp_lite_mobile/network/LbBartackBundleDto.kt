package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/** 封條已生成之包 */
@Serializable
data class LbBartackBundleDto(
    val id: String = "",
    val bundleId: String = "",
    val batchId: String? = null,
    val cuttingTableNo: String? = null,
    val bundlePcs: Int = 0,
    val createdAt: String? = null,
)
