package com.example.dpp_lite_mobile.ui.admin

import com.example.dpp_lite_mobile.network.UserGroupDto

/**
 * Group editor posture: `Create` adds a group; `Rename` carries the
 * group to rename.
 */
sealed interface GroupEditorMode {
    data object Create : GroupEditorMode
    /**
     * Data-class equality compares the held group, so Rename modes for equal groups are equal.
     */
    data class Rename(val group: UserGroupDto) : GroupEditorMode
}
