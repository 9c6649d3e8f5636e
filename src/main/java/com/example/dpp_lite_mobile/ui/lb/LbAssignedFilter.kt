/*
 * Pairs each filter with the lowercase query string it carries.
 */
package com.example.dpp_lite_mobile.ui.lb

enum class LbAssignedFilter(val query: String) {
    Active("active"),
    Done("done"),
}
