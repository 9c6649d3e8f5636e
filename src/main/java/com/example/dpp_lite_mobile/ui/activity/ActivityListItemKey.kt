/*
 * Maps a list index to a lazy-list key by applying the supplied key function to the activity
 * there.
 */
package com.example.dpp_lite_mobile.ui.activity

import com.example.dpp_lite_mobile.network.ActivityDto

class ActivityListItemKey(
    private val key: (Any?) -> Any,
    private val items: List<ActivityDto>,
): (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
