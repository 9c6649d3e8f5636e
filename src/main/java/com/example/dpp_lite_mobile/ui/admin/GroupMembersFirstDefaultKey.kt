/*
 * Key function that returns null for any item it is given.
 */
package com.example.dpp_lite_mobile.ui.admin

internal object GroupMembersFirstDefaultKey : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? = null
}
