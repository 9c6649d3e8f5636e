/*
 * Pure helpers that return edited copies of an item's task list and leave the receiver unchanged.
 */
package com.example.dpp_lite_mobile.ui.myitems

import com.example.dpp_lite_mobile.network.MyItemDto
import com.example.dpp_lite_mobile.network.MyTaskDto

internal fun MyItemDto.withTaskCompletedAt(taskId: String, completed: Boolean): MyItemDto {
    // An unknown taskId returns the receiver itself rather than a copy.
    if (tasks.none { it.id == taskId }) return this
    return copy(
        tasks = tasks.map { task ->
            if (task.id != taskId) task else {
                // Completing sets a placeholder marker in place of a real timestamp, and
                // uncompleting clears it to null.
                task.copy(completedAt = if (completed) OPTIMISTIC_TIMESTAMP else null)
            }
        }
    )
}

internal fun MyItemDto.withTaskReplaced(targetItemId: String, replacement: MyTaskDto): MyItemDto {
    // Only the item with the matching id changes. A replacement whose id matches no task still
    // yields a new copy with the same tasks.
    if (id != targetItemId) return this
    return copy(
        tasks = tasks.map { task -> if (task.id == replacement.id) replacement else task }
    )
}

// Completion marker set locally before the server confirms the change.
private const val OPTIMISTIC_TIMESTAMP = "optimistic"
