package com.example.dpp_lite_mobile.ui.admin

import androidx.compose.runtime.Composable
import com.example.dpp_lite_mobile.network.UserGroupDto

/** Renders the group at [index] as a row with its select, edit and delete actions. */
@Composable
internal fun GroupListItem(items: List<UserGroupDto>, viewModel: GroupsViewModel, index: Int) {
    // Throws IndexOutOfBoundsException when index is outside items; all three callbacks capture
    // this one group.
    val group = items[index]
    GroupRow(
        group,
        { viewModel.selectGroup(group) },
        { viewModel.openRename(group) },
        { viewModel.requestDelete(group) },
    )
}
