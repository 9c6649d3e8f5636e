package com.example.dpp_lite_mobile.ui.factorysettings

/** 一个选项：值 [value] 与其展示标签资源 [labelRes]。 */
internal data class OptionEntry<T>(val value: T, val labelRes: Int)
