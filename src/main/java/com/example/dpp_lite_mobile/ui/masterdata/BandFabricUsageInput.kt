package com.example.dpp_lite_mobile.ui.masterdata

/** One band-fabric usage row: the component id and the meters as entered. */
data class BandFabricUsageInput(
    val bandFabricComponentId: String,
    val meters: String,
)
