/*
 * Builds one row of a lazy template list: it looks up the template at index i, turns the view
 * model and the dialog state into click callbacks, and passes them to TemplateCard.
 */
package com.example.dpp_lite_mobile.ui.lb

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.example.dpp_lite_mobile.network.LbTaskTemplateDto

// Template list row: a TemplateCard whose callbacks are remembered per template.
internal class LbTasksScreenItemContent(
    private val items: List<LbTaskTemplateDto>,
    private val vm: LbTasksViewModel,
    private val dialogDelegate: MutableState<LbTaskDialog?>,
) {

    @Composable
    fun LazyItemScope.invoke(i: Int) {
        // items[i] throws if i is out of range, so the list's item count must match items.size.
        val dto = items[i]
        // Keying remember on vm and dto keeps the same lambda across recompositions until either
        // changes, so TemplateCard is not handed new callbacks each time.
        val onOpen: () -> Unit = remember(vm, dto) { { vm.openTemplate(dto) } }
        // Rename and delete do not call the view model; they only set dialogDelegate's value to
        // the matching dialog.
        val onRename: () -> Unit = remember(dto) { { dialogDelegate.value = LbTaskDialog.RenameTemplate(dto) } }
        val onDuplicate: () -> Unit = remember(vm, dto) { { vm.duplicateTemplate(dto.id) } }
        val onDelete: () -> Unit = remember(dto) { { dialogDelegate.value = LbTaskDialog.DeleteTemplate(dto) } }
        TemplateCard(dto, onOpen, onRename, onDuplicate, onDelete)
    }
}
