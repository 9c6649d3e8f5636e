/*
 * Maps a list index to a content type by applying the supplied function to the activity at that
 * index.
 */
package com.example.dpp_lite_mobile.ui.activity

import com.example.dpp_lite_mobile.network.ActivityDto

class ActivityListItemContentType(
    private val contentType: (Any?) -> Any,
    private val items: List<ActivityDto>,
): (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
