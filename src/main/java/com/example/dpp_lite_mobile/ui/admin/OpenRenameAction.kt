/*
 * No-argument callback that asks the view model to open renaming for the group it holds.
 */
package com.example.dpp_lite_mobile.ui.admin

import com.example.dpp_lite_mobile.network.UserGroupDto

/** Per-card rename action. */
private class OpenRenameAction(
    private val viewModel: GroupsViewModel,
    private val group: UserGroupDto,
) : () -> Unit {
    override fun invoke() {
        viewModel.openRename(group)
    }
}
