package com.example.dpp_lite_mobile.ui.lb

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.example.dpp_lite_mobile.network.LbAdminAttendanceRowDto

// Row content of the admin attendance list: the card of items[index].
class LbAdminAttendanceItemContent(private val items: List<LbAdminAttendanceRowDto>) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, so this list must match the row count given to the lazy
        // list.
        AdminAttendanceCard(items[index])
    }
}
