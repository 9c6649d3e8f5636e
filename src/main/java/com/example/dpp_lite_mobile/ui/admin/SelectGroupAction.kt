package com.example.dpp_lite_mobile.ui.admin

import com.example.dpp_lite_mobile.network.UserGroupDto

/** Per-card press action for the list body; selects the group. */
private class SelectGroupAction(
    private val viewModel: GroupsViewModel,
    private val group: UserGroupDto,
) : () -> Unit {
    /**
     * Each press acts on the group captured when this card was built.
     */
    override fun invoke() {
        viewModel.selectGroup(group)
    }
}
