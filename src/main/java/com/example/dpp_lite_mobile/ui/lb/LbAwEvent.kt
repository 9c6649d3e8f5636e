/*
 * Plain outcome markers with no data, named after completed actions.
 */
package com.example.dpp_lite_mobile.ui.lb

enum class LbAwEvent {
    Confirmed,
    Deleted,
    Saved
}
