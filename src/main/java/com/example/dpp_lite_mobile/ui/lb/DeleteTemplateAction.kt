/*
 * Opens the delete confirmation for one template by replacing the shared dialog state with a
 * DeleteTemplate entry when invoked.
 */
package com.example.dpp_lite_mobile.ui.lb

import androidx.compose.runtime.MutableState

import com.example.dpp_lite_mobile.network.LbTaskTemplateDto

@Suppress("unused")
internal class DeleteTemplateAction(
    private val template: LbTaskTemplateDto,
    private val dialog: MutableState<LbTaskDialog>,
) : () -> Unit {
    override fun invoke() {
        dialog.value = LbTaskDialog.DeleteTemplate(template)
    }
}
