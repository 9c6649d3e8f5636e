package com.example.dpp_lite_mobile.ui.masterdata

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import com.example.dpp_lite_mobile.network.MasterTaskDto

class TasksListItemContent(
    private val items: List<Any?>,
    private val onEdit: (MasterTaskDto) -> Unit,
    private val onDelete: (MasterTaskDto) -> Unit,
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        sourceInformation(composer, "C152@7074L22:LazyDsl.kt#428nma")
        var dirty2 = changed
        // Bits 0x6 hold the caller's knowledge about scope. When they are zero, the composer is
        // asked: 4 means changed, 2 means unchanged.
        if (changed and 0x6 == 0) {
            dirty2 = dirty2 or if (composer.changed(scope)) {
                4
            } else {
                2
            }
        }
        // The same check for index in bits 0x30, where 32 means changed and 16 means unchanged.
        if (changed and 0x30 == 0) {
            dirty2 = dirty2 or if (composer.changed(index)) {
                32
            } else {
                16
            }
        }
        // Skip recomposition only when both scope and index are known to be unchanged.
        if (dirty2 and 0x93 != 146 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(-632812321, dirty2, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)")
            }
            // The cast assumes every entry in items is a MasterTaskDto, and any other type throws
            // ClassCastException.
            val item = items[index] as MasterTaskDto
            composer.startReplaceGroup(-1262957214)
            sourceInformation(composer, "C*184@8278L16,184@8307L18,184@8248L78:TasksTab.kt#8p5341")
            sourceInformationMarkerStart(composer, 374902339, "CC(remember):TasksTab.kt#9igjgp")
            // Remembered edit callback, rebuilt when the handler or the item changes.
            val editInvalid = composer.changed(onEdit) or composer.changed(item)
            // The two remembered slots are read in this fixed order. Reordering them or skipping
            // one would pair a callback with the wrong slot.
            var remembered = composer.rememberedValue()
            // Composer.Empty means this slot has never been written, as on first composition.
            if (editInvalid || remembered === Composer.Empty) {
                remembered = { onEdit(item) }
                composer.updateRememberedValue(remembered)
            }
            val onEditItem = remembered as Function0<Unit>
            sourceInformationMarkerEnd(composer)
            sourceInformationMarkerStart(composer, 374903269, "CC(remember):TasksTab.kt#9igjgp")
            // Remembered delete callback, rebuilt when the handler or the item changes.
            val deleteInvalid = composer.changed(onDelete) or composer.changed(item)
            remembered = composer.rememberedValue()
            if (deleteInvalid || remembered === Composer.Empty) {
                remembered = { onDelete(item) }
                composer.updateRememberedValue(remembered)
            }
            val onDeleteItem = remembered as Function0<Unit>
            sourceInformationMarkerEnd(composer)
            // Passing 0 tells TaskRow nothing about its arguments, so it checks each one itself.
            TaskRow(item, onEditItem, onDeleteItem, composer, 0)
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
            return
        }
        // Inputs are unchanged and skipping is allowed, so the previous output is reused.
        composer.skipToGroupEnd()
    }
}
