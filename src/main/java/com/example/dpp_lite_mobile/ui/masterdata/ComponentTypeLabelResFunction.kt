/*
 * Exposes componentTypeLabelRes as a singleton (String) -> Int object, so every caller passes the
 * same function instance.
 */
package com.example.dpp_lite_mobile.ui.masterdata

internal object ComponentTypeLabelResFunction : (String) -> Int {
    override fun invoke(value: String): Int =
        componentTypeLabelRes(value)
}
