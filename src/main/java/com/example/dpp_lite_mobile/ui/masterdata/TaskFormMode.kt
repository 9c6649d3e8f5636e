/*
 * Tells a task form whether it creates a new task or edits the given MasterTaskDto.
 */
package com.example.dpp_lite_mobile.ui.masterdata

import com.example.dpp_lite_mobile.network.MasterTaskDto

sealed interface TaskFormMode {
    data object Create : TaskFormMode
    data class Edit(val item: MasterTaskDto) : TaskFormMode
}
