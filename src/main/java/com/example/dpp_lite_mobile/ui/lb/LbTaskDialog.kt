/*
 * Names which task-template or template-item dialog is open, carrying the template or item that
 * dialog acts on.
 */
package com.example.dpp_lite_mobile.ui.lb

import com.example.dpp_lite_mobile.network.LbTaskTemplateDto
import com.example.dpp_lite_mobile.network.LbTemplateItemDto

/** The task dialog currently shown. */
internal sealed interface LbTaskDialog {
    data class RenameTemplate(val template: LbTaskTemplateDto) : LbTaskDialog
    /**
     * Create cases are objects because they hold no target template or item.
     */
    data object CreateTemplate : LbTaskDialog
    data object CreateItem : LbTaskDialog
    data class EditItem(val item: LbTemplateItemDto) : LbTaskDialog
    data class DeleteTemplate(val template: LbTaskTemplateDto) : LbTaskDialog
    data class DeleteItem(val item: LbTemplateItemDto) : LbTaskDialog
}
