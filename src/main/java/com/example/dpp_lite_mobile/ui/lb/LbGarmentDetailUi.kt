/*
 * Holds a garment with its tasks and rates for a detail view; loading defaults to true, so a new
 * value starts out loading.
 */
package com.example.dpp_lite_mobile.ui.lb

import com.example.dpp_lite_mobile.network.LbGarmentDto
import com.example.dpp_lite_mobile.network.LbGarmentTaskDto
import com.example.dpp_lite_mobile.network.LbPersonalStyleRateDto

data class LbGarmentDetailUi(
    val garment: LbGarmentDto,
    val tasks: List<LbGarmentTaskDto> = emptyList(),
    val rates: List<LbPersonalStyleRateDto> = emptyList(),
    val loading: Boolean = true,
)
