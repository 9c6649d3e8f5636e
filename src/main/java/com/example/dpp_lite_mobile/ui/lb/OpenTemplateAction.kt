/*
 * Hands one fixed template to the view model's openTemplate when invoked, with no arguments from
 * the caller.
 */
package com.example.dpp_lite_mobile.ui.lb

import com.example.dpp_lite_mobile.network.LbTaskTemplateDto

@Suppress("unused")
internal class OpenTemplateAction(
    private val vm: LbTasksViewModel,
    private val template: LbTaskTemplateDto,
) : () -> Unit {
    override fun invoke() {
        vm.openTemplate(template)
    }
}
