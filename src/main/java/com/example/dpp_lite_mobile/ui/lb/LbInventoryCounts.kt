/*
 * Groups one optional count per inventory category, each null until a value is supplied.
 */
package com.example.dpp_lite_mobile.ui.lb

data class LbInventoryCounts(
    val textiles: Int? = null,
    val components: Int? = null,
    val bandFabrics: Int? = null,
    val threads: Int? = null,
    val equipments: Int? = null,
    val templates: Int? = null,
    val garments: Int? = null
)
