/*
 * Asks the view model to duplicate one template, passing only its id, each time it is invoked.
 */
package com.example.dpp_lite_mobile.ui.lb

import com.example.dpp_lite_mobile.network.LbTaskTemplateDto

@Suppress("unused")
internal class DuplicateTemplateAction(
    private val vm: LbTasksViewModel,
    private val template: LbTaskTemplateDto,
) : () -> Unit {
    override fun invoke() {
        vm.duplicateTemplate(template.id)
    }
}
