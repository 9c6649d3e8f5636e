/*
 * A function object that ignores its argument and always returns null.
 */
package com.example.dpp_lite_mobile.ui.activity

object ActivityListDefaultKey: (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
