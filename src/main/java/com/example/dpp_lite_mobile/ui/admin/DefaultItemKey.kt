package com.example.dpp_lite_mobile.ui.admin

/**
 * Default per-item lambda for list items; yields no value for any item.
 */
val DefaultItemKey: (Any?) -> Any? = { null }
