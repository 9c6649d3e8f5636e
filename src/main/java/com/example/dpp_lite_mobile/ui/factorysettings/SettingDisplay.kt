package com.example.dpp_lite_mobile.ui.factorysettings

/** 设置行的展示文本，以及该设置是否未设置。 */
data class SettingDisplay(val text: String, val isUnset: Boolean)
