package com.example.dpp_lite_mobile.ui.lb

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.example.dpp_lite_mobile.network.LbAttendanceHistorySessionDto
import java.time.OffsetDateTime

/** Lazy list item content: shows the attendance session at the given index
 *  as a card, relative to [now]. */
internal class ItemContent(
    private val items: List<LbAttendanceHistorySessionDto>,
    private val now: OffsetDateTime?,
) {
    @Composable
    operator fun
        LazyItemScope.invoke(
            index: Int
        ) {
        val s = items[index]
        // [now] must be set before any item is shown; a null [now] throws here.
        AttendanceSessionCard(s, now!!)
    }
}
