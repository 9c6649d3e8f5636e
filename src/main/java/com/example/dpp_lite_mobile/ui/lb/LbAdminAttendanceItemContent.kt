package com.example.dpp_lite_mobile.ui.lb

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.example.dpp_lite_mobile.network.LbAdminAttendanceRowDto

class LbAdminAttendanceItemContent(private val items: List<LbAdminAttendanceRowDto>) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        sourceInformation(composer, "C152@7074L22:LazyDsl.kt#428nma")
        // Work out which parameters changed so the row can be skipped when nothing did.
        var dirty = changed
        // Bits 6 carry scope's state; zero means unknown, so ask the composer: 4 changed, 2 same.
        if ((changed and 6) == 0) {
            dirty = (if (composer.changed(scope)) 4 else 2) or changed
        }
        // Bits 0x30 do the same for index: 32 changed, 16 same.
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        if ((dirty and 0x93) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                -632812321, dirty, -1,
                "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)"
            )
        }
        // The index must lie within items, so this list must match the row count given to the lazy
        // list.
        val row = items[index]
        // Must stay paired with endReplaceGroup below; returning between them would leave the
        // group open.
        composer.startReplaceGroup(1131405598)
        sourceInformation(composer, "C*183@8024L24:LbAdminAttendanceActivity.kt#jxjxwp")
        AdminAttendanceCard(row, composer, 0)
        composer.endReplaceGroup()
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
