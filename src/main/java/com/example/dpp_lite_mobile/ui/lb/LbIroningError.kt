/*
 * Defines seven fixed error values, whose ordinals follow their declared order.
 */
package com.example.dpp_lite_mobile.ui.lb

enum class LbIroningError {
    BundleNotFound, WrongOwner, NotAssigned, NotIroning, NotPaused, Network, Unknown
}
