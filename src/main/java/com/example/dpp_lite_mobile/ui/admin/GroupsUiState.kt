package com.example.dpp_lite_mobile.ui.admin

import com.example.dpp_lite_mobile.network.AccountDto
import com.example.dpp_lite_mobile.network.UserGroupDto

/**
 * Immutable UI state for the group management screen.
 */
data class GroupsUiState(
    val isLoading: Boolean = true,
    val groups: List<UserGroupDto> = emptyList(),
    val accounts: List<AccountDto> = emptyList(),
    val loadError: GroupsErrorKind? = null,
    val editorMode: GroupEditorMode? = null,
    val isSubmitting: Boolean = false,
    val submitError: GroupsErrorKind? = null,
    val deleteTarget: UserGroupDto? = null,
    val actionInFlight: Boolean = false,
    val deleteError: GroupsErrorKind? = null,
    val selectedGroupId: String? = null,
    val moveInFlight: Boolean = false,
    val moveError: GroupsErrorKind? = null,
) {
    /** The group whose id matches [selectedGroupId], if any. */
    val selectedGroup: UserGroupDto?
        get() = groups.firstOrNull { it.id == selectedGroupId }

    /** Accounts currently assigned to [groupId]. */
    fun membersOf(groupId: String): List<AccountDto> =
        accounts.filter { it.groupId == groupId }

    /** Accounts that belong to no group. */
    val ungrouped: List<AccountDto>
        get() = accounts.filter { it.groupId == null }
}
