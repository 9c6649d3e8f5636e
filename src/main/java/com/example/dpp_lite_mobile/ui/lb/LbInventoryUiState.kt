/*
 * Holds the whole inventory screen as one immutable snapshot: the selected tab with its query and
 * paging, one row list per tab, loading and submitting flags, errors, a one-shot event and the
 * open stock history.
 */
package com.example.dpp_lite_mobile.ui.lb

import com.example.dpp_lite_mobile.network.LbBandFabricDto
import com.example.dpp_lite_mobile.network.LbComponentDto
import com.example.dpp_lite_mobile.network.LbEquipmentDto
import com.example.dpp_lite_mobile.network.LbTextileDto
import com.example.dpp_lite_mobile.network.LbThreadDto

data class LbInventoryUiState(
    val tab: LbInventoryTab = LbInventoryTab.Textiles,
    val query: String = "",
    val loading: Boolean = false,
    val loadError: LbInventoryError? = null,

    val textiles: List<LbTextileDto> = emptyList(),
    val components: List<LbComponentDto> = emptyList(),
    val bandFabrics: List<LbBandFabricDto> = emptyList(),
    val threads: List<LbThreadDto> = emptyList(),
    val equipments: List<LbEquipmentDto> = emptyList(),

    val page: Int = 1,
    val totalPages: Int = 1,

    val submitting: Boolean = false,
    val actionError: LbInventoryError? = null,
    val event: LbInventoryEvent? = null,

    val history: List<LbStockEventRow>? = null,
    val historyLoading: Boolean = false,
) {
    /**
     * True only when another page exists and no load is running; for Equipments it is always false
     * because that list comes unpaged. Example: page 2 of 3 while idle gives true, page 3 of 3
     * gives false.
     */
    val canLoadMore: Boolean get() = tab != LbInventoryTab.Equipments && page < totalPages && !loading
}
