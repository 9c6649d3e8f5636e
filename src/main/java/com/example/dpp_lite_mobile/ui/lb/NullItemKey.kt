/*
 * A key or content-type function that yields null for every item.
 */
package com.example.dpp_lite_mobile.ui.lb

object NullItemKey {
    operator fun invoke(it: Any?): Nothing? {
        return null
    }
}
