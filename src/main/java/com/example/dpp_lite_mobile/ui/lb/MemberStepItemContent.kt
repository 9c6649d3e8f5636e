/*
 * Adds one row per group member to a lazy list, and tapping a row asks the view model to assign
 * that member.
 */
package com.example.dpp_lite_mobile.ui.lb

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items

import com.example.dpp_lite_mobile.network.LbGroupMemberDto

internal fun LazyListScope.memberStepItems(
    items: List<LbGroupMemberDto>,
    vm: LbAssignWorkerViewModel,
) {
    items(items) { member ->
        MemberRow(
            dto = member,
            onClick = { vm.assign(member) },
        )
    }
}
