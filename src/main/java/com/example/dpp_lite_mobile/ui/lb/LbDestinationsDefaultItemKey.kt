/*
 * Key function that returns null for every item, supplying no key.
 */
package com.example.dpp_lite_mobile.ui.lb

object LbDestinationsDefaultItemKey : Function1<Any?, Void?> {
    override fun invoke(it: Any?): Void? = null
}
