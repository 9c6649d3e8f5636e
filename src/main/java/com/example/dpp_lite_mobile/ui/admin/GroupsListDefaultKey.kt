package com.example.dpp_lite_mobile.ui.admin

/**
 * Key function that returns null for any item it is given.
 */
internal object GroupsListDefaultKey : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? = null
}
