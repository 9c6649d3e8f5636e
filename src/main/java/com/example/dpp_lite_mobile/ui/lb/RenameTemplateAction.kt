/*
 * Opens the rename dialog for one template by replacing the shared dialog state with a
 * RenameTemplate entry when invoked.
 */
package com.example.dpp_lite_mobile.ui.lb

import androidx.compose.runtime.MutableState

import com.example.dpp_lite_mobile.network.LbTaskTemplateDto

@Suppress("unused")
internal class RenameTemplateAction(
    private val template: LbTaskTemplateDto,
    private val dialog: MutableState<LbTaskDialog>,
) : () -> Unit {
    override fun invoke() {
        dialog.value = LbTaskDialog.RenameTemplate(template)
    }
}
