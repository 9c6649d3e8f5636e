/*
 * Maps a list index to the content type that the given function computes for that account.
 */
package com.example.dpp_lite_mobile.ui.lb

import com.example.dpp_lite_mobile.network.LbAccountDto

class ItemContentTypeAt(private val contentType: (Any?) -> Any?, private val items: List<LbAccountDto>) {
    operator fun invoke(index: Int): Any? {
        val account = items[index]
        return contentType(account)
    }
}
