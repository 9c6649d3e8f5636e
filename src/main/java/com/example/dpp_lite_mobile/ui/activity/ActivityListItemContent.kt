/*
 * Renders one lazy-list row by taking the activity at the given index, which must lie inside the
 * list, and passing it to ActivityRow.
 */
package com.example.dpp_lite_mobile.ui.activity

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.example.dpp_lite_mobile.network.ActivityDto

class ActivityListItemContent(private val items: List<ActivityDto>) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        val dto = items[index]
        ActivityRow(dto)
    }
}
