/*
 * Builds one sequence card per LazyColumn index, with every edit and the removal routed to the
 * view model by that sequence's key.
 */
package com.example.dpp_lite_mobile.ui.lb

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * 工序分批 LazyColumn items(...) 의 항목 빌더.
 */
class LbLayeringSequenceItem(
    private val itemsList: List<LbSequenceDraft>,
    private val vm: LbLayeringViewModel
) {

    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        val seq = itemsList[index]
        // The number comes from position alone (index 0 shows 1), unlike bundle cards, which
        // prefer bundleNumber.
        SequenceCard(
            index + 1,
            seq,
            { vm.setLayerCount(seq.key, it) },
            { vm.setFabricWaste(seq.key, it) },
            { vm.setDisposalMethod(seq.key, it) },
            { vm.setWasteTreatment(seq.key, it) },
            { vm.removeSequence(seq.key) }
        )
    }
}
