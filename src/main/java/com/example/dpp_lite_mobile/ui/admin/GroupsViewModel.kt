/*
 * Holds the state of an admin screen for user groups in one StateFlow and changes it only by
 * copying it inside update. refresh loads groups and then accounts. The editor, delete and move
 * flows each set a slot in the state, then launch a network call guarded by their own in-flight
 * flag. On success, create, rename and delete patch the local lists, while moveUsers refetches
 * both lists. Each failure is mapped by classify to a GroupsErrorKind stored in that flow's error
 * field; submitEditor and confirmDelete quietly do nothing unless their slot was opened first.
 */
package com.example.dpp_lite_mobile.ui.admin

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.ApiErrorBody
import com.example.dpp_lite_mobile.network.GroupNameRequest
import com.example.dpp_lite_mobile.network.MoveUsersRequest
import com.example.dpp_lite_mobile.network.UserGroupDto

import java.io.IOException

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import retrofit2.HttpException

class GroupsViewModel : ViewModel() {

    /**
     * Only this class writes the mutable flow; observers get the read-only view through state.
     */
    private val _state = MutableStateFlow(GroupsUiState())
    val state: StateFlow<GroupsUiState> = _state.asStateFlow()

    // -- List load --------------------------------------------------------------------------

    fun refresh() {
        // refresh has no in-flight guard, so overlapping calls each run, and the last one to
        // finish decides the lists.
        _state.update { it.copy(isLoading = true, loadError = null) }
        viewModelScope.launch {
            try {
                // Groups and accounts are fetched one after the other. If the accounts call fails,
                // the fetched groups are dropped and the previous lists stay, because the lists
                // are written only on the success path.
                val groups = ApiClient.mobileApi.getUserGroups().groups
                val accounts = ApiClient.mobileApi.getAccounts().accounts
                _state.update {
                    it.copy(
                        isLoading = false,
                        groups = groups,
                        accounts = accounts,
                        loadError = null,
                    )
                }
            } catch (e: Throwable) {
                _state.update { it.copy(isLoading = false, loadError = e.classify()) }
            }
        }
    }

    // -- Create / rename editor ------------------------------------------------------------

    fun openCreate() {
        // Clearing submitError makes each newly opened editor start without the previous failure.
        _state.update { it.copy(editorMode = GroupEditorMode.Create, submitError = null) }
    }

    /**
     * The Rename mode carries the whole group, so submitEditor later knows which id to patch.
     */
    fun openRename(group: UserGroupDto) {
        _state.update {
            it.copy(editorMode = GroupEditorMode.Rename(group), submitError = null)
        }
    }

    fun dismissEditor() {
        _state.update { it.copy(editorMode = null, submitError = null) }
    }

    /**
     * Submit the create/rename form. Client validation only: non-empty, <= 64 chars.
     * Guards against a concurrent in-flight submit via [GroupsUiState.isSubmitting].
     */
    fun submitEditor(rawName: String) {
        // With no editor open there is nothing to submit, so the call returns without touching
        // state.
        val mode = _state.value.editorMode ?: return
        if (_state.value.isSubmitting) return
        val name = rawName.trim()
        // Length is checked after trimming: "  ab  " is sent as "ab", while a 65-character name or
        // one made only of spaces sets Validation with no network call.
        if (name.isEmpty() || name.length > 64) {
            _state.update { it.copy(submitError = GroupsErrorKind.Validation) }
            return
        }
        _state.update { it.copy(isSubmitting = true, submitError = null) }
        viewModelScope.launch {
            try {
                val upserted = when (mode) {
                    is GroupEditorMode.Create ->
                        ApiClient.mobileApi.createUserGroup(GroupNameRequest(name)).group
                    is GroupEditorMode.Rename ->
                        ApiClient.mobileApi.patchUserGroup(
                            mode.group.id,
                            GroupNameRequest(name),
                        ).group
                }
                // The list is read when the response arrives, not when the call started, so groups
                // loaded in the meantime are kept.
                val newList = upsertGroup(_state.value.groups, upserted)
                _state.update {
                    it.copy(
                        groups = newList,
                        editorMode = null,
                        isSubmitting = false,
                        submitError = null,
                    )
                }
            } catch (e: Throwable) {
                _state.update { it.copy(isSubmitting = false, submitError = e.classify()) }
            }
        }
    }

    // -- Delete ----------------------------------------------------------------------------

    fun requestDelete(group: UserGroupDto) {
        _state.update { it.copy(deleteTarget = group, deleteError = null) }
    }

    fun dismissDelete() {
        _state.update { it.copy(deleteTarget = null, deleteError = null) }
    }

    fun confirmDelete() {
        val target = _state.value.deleteTarget ?: return
        // actionInFlight blocks a second delete while one is running; the button state depends on
        // it too.
        if (_state.value.actionInFlight) return
        _state.update { it.copy(actionInFlight = true, deleteError = null) }
        viewModelScope.launch {
            try {
                ApiClient.mobileApi.deleteUserGroup(target.id)
                // Mirror backend `ON DELETE SET NULL`: accounts that referenced the deleted
                // group are now ungrouped.
                val cascaded = _state.value.accounts.map {
                    // Only accounts in the deleted group change; all others are returned as the
                    // same objects.
                    if (it.groupId == target.id) it.copy(groupId = null) else it
                }
                _state.update {
                    it.copy(
                        groups = it.groups.filter { g -> g.id != target.id },
                        accounts = cascaded,
                        deleteTarget = null,
                        actionInFlight = false,
                        deleteError = null,
                        // Drop a stale selection if its group was just deleted.
                        selectedGroupId = if (it.selectedGroupId == target.id) {
                            null
                        } else {
                            it.selectedGroupId
                        },
                    )
                }
            } catch (e: Throwable) {
                _state.update { it.copy(actionInFlight = false, deleteError = e.classify()) }
            }
        }
    }

    // -- Membership / selection ------------------------------------------------------------

    /** Enter selection mode for [group]. */
    fun selectGroup(group: UserGroupDto) {
        _state.update { it.copy(selectedGroupId = group.id, moveError = null) }
    }

    fun clearSelection() {
        _state.update { it.copy(selectedGroupId = null, moveError = null) }
    }

    /**
     * Move [userIds] to [groupId] (null = ungrouped) in one bulk call, then refetch BOTH the
     * groups list (updated member counts) and accounts (memberships). On success invokes
     * [onDone]. If a move is already in flight or [userIds] is empty, [onDone] is invoked
     * right away.
     */
    fun moveUsers(userIds: List<String>, groupId: String?, onDone: () -> Unit) {
        // onDone runs at once here so the caller can close its UI. After a failed move it is not
        // called, and moveError is shown instead.
        if (_state.value.moveInFlight || userIds.isEmpty()) {
            onDone()
            return
        }
        _state.update { it.copy(moveInFlight = true, moveError = null) }
        viewModelScope.launch {
            try {
                ApiClient.mobileApi.moveUsers(MoveUsersRequest(userIds, groupId))
                // Both lists are fetched again because member counts and memberships change on the
                // server, and the response to the move is not used to patch them.
                val groups = ApiClient.mobileApi.getUserGroups().groups
                val accounts = ApiClient.mobileApi.getAccounts().accounts
                _state.update {
                    it.copy(groups = groups, accounts = accounts, moveInFlight = false, moveError = null)
                }
                // onDone runs after the state update, so the caller already sees the new lists
                // when it reacts.
                onDone()
            } catch (e: Throwable) {
                _state.update { it.copy(moveInFlight = false, moveError = e.classify()) }
            }
        }
    }

    // -- Helpers ---------------------------------------------------------------------------

    /** Replace the group with the same id if present, else append. */
    private fun upsertGroup(
        groups: List<UserGroupDto>,
        updated: UserGroupDto,
    ): List<UserGroupDto> {
        // For example, with [a, b], an updated b replaces it in place to give [a, b'], while a new
        // c is appended to give [a, b, c].
        val idx = groups.indexOfFirst { it.id == updated.id }
        return if (idx >= 0) groups.toMutableList().also { it[idx] = updated } else groups + updated
    }

    /**
     * Map a throwable to a [GroupsErrorKind]. HTTP codes are the primary signal; the backend's
     * `"error"` slug ([ApiErrorBody]) refines 409 (`name_taken` -> [GroupsErrorKind.NameTaken]).
     * Unmapped codes degrade to [GroupsErrorKind.Unknown]; IO failures to
     * [GroupsErrorKind.Network].
     */
    private fun Throwable.classify(): GroupsErrorKind = when (this) {
        is HttpException -> {
            // The error body is parsed only to find a slug. An unreadable body, malformed JSON or
            // an empty slug all give null, and the status code still decides the kind.
            val slug = try {
                val raw = response()?.errorBody()?.string()
                raw?.let { ApiClient.errorJson.decodeFromString<ApiErrorBody>(it).error }
                    ?.ifEmpty { null }
            } catch (ignored: Exception) {
                null
            }
            when (code()) {
                400 -> GroupsErrorKind.InvalidRequest
                401 -> GroupsErrorKind.Unauthorized
                403 -> GroupsErrorKind.Forbidden
                404 -> GroupsErrorKind.NotFound
                // A 409 becomes NameTaken only with that exact slug; any other slug, or none,
                // gives Unknown.
                409 -> if (slug == "name_taken") {
                    GroupsErrorKind.NameTaken
                } else {
                    GroupsErrorKind.Unknown
                }
                else -> GroupsErrorKind.Unknown
            }
        }
        is IOException -> GroupsErrorKind.Network
        else -> GroupsErrorKind.Unknown
    }
}
