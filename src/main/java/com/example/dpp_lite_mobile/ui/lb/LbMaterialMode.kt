package com.example.dpp_lite_mobile.ui.lb

/** Scope toggle: only the caller's own items, or all of them. */
enum class LbMaterialMode { Mine, All }
