package com.example.dpp_lite_mobile.ui.masterdata

import com.example.dpp_lite_mobile.network.BandFabricComponentDto

// Maps a list index to the key of the item at that index.
class BandFabricItemsKeyLookup(
    private val key: (BandFabricComponentDto) -> Any,
    private val items: List<BandFabricComponentDto>
) : (Int) -> Any {
    /**
     * Compose requires distinct keys; an index outside items throws.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
