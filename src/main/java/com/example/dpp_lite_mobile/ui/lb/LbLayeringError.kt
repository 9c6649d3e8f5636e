package com.example.dpp_lite_mobile.ui.lb

/** Error kinds reported by the layering screen. */
enum class LbLayeringError {
    /**
     * These values are stored in both loadError and actionError of the UI state.
     */
    ItemNotFound,
    InvalidLayerCount,
    InvalidBundlePcs,
    MissingCuttingTable,
    ExceedsLayers,
    InvalidFabricWaste,
    Validation,
    Network,
    Unknown,
}
