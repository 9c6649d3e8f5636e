package com.example.dpp_lite_mobile.ui.masterdata

import com.example.dpp_lite_mobile.network.BandFabricComponentDto

// Maps a list index to the content type of the item at that index.
class BandFabricItemsContentTypeLookup(
    private val contentType: (BandFabricComponentDto) -> Any?,
    private val items: List<BandFabricComponentDto>
) : (Int) -> Any? {
    /**
     * Reads items at call time, so an index outside items throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
