/*
 * Holds the paging state and the list rows for band fabric components. Two int states are created
 * here, a page size starting at 20 and a page index starting at 0, and callers pass them back into
 * the two handlers. bandFabricItems adds one keyed entry per DTO to a lazy list. Each entry is
 * drawn by BandFabricRow as a bordered card with three text lines and four action buttons, and
 * each button's callback is bound to that row's DTO.
 */
package com.example.dpp_lite_mobile.ui.masterdata

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Inventory2
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.network.BandFabricComponentDto

/**
 * Each call returns a new state, so the caller must keep one instance and pass that same one to
 * onPageSizeSelected.
 */
fun createPageSizeState(): MutableIntState {
    return mutableIntStateOf(20)
}

/**
 * Reading intValue during composition subscribes the reader, so it recomposes when the size
 * changes.
 */
private fun pageSizeValue(state: MutableIntState): Int {
    return state.intValue
}

/**
 * Starts at index 0, the same value onPageSizeSelected resets to.
 */
fun createPageState(): MutableIntState {
    return mutableIntStateOf(0)
}

private fun pageValue(state: MutableIntState): Int {
    return state.intValue
}

// Changing the page size goes back to the first page.
fun onPageSizeSelected(
    state: MutableIntState,
    state2: MutableIntState,
    size: Int
) {
    // state is the page size and state2 is the page. For example, on page 3 at 20 per page,
    // choosing 50 leaves page 0 at 50 per page.
    setPageSize(state, size)
    setPage(state2, 0)
}
fun onPageChanged(state: MutableIntState, page: Int) {
    setPage(state, page)
}

/**
 * Written as a LazyListScope extension so it can be called inside LazyColumn content next to other
 * items.
 */
fun LazyListScope.bandFabricItems(
    items: List<BandFabricComponentDto>,
    onEdit: (BandFabricComponentDto) -> Unit,
    onDelete: (BandFabricComponentDto) -> Unit,
    onDuplicate: (BandFabricComponentDto) -> Unit,
    bom:(BandFabricComponentDto)->Unit
) {
    // Keys come from id, so each row's state follows its component when the list changes. Compose
    // requires these keys to be unique, and a repeated id fails at runtime.
    items(
        items = items,
        key = {it.id}
    ) { dto ->
        BandFabricRow(
            dto,
            onEdit = {onEdit(dto)},
            onDelete = {onDelete(dto)},
            onDuplicate = {onDuplicate(dto)},
            onBom = {bom(dto)}
        )
    }
}

@Composable
private fun BandFabricRow(
    dto: BandFabricComponentDto,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
    onDuplicate: () -> Unit,
    onBom:()->Unit
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
        border = BorderStroke(1.dp, MasterItemCardBorder)
    ) {
        Column( modifier = Modifier.padding(12.dp)) {
            // A null description shows a dash instead of an empty line.
            Text(
                text = dto.description ?: "—"
            )
            // The value and unit id are printed raw after the label. For example, 2 and 5 give
            // "<label> 2 5".
            Text(
                text = "${stringResource(R.string.qty_item)} ${dto.qntyValue} ${dto.qntyUOMId}",
                style = MaterialTheme.typography.bodySmall
            )
            Text(
                text = "${stringResource(R.string.woven_knit_fabric)} ${dto.wovenOrKnitFabricId}",
                style = MaterialTheme.typography.bodySmall
            )
            HorizontalDivider(
                modifier = Modifier.padding(vertical = 4.dp)
            )
            // The buttons keep a fixed order: edit, delete, duplicate, BOM.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                MasterItemIconButton(
                    icon = Icons.Default.Edit,
                    label = stringResource(R.string.edit),
                    onClick = onEdit
                )
                MasterItemIconButton(
                    icon = Icons.Default.Delete,
                    label = stringResource(R.string.delete),
                    onClick = onDelete
                )
                MasterItemIconButton(
                    icon = Icons.Default.ContentCopy,
                    label = stringResource(R.string.duplicate),
                    onClick = onDuplicate
                )
                MasterItemIconButton(
                    icon = Icons.Default.Inventory2,
                    label = stringResource(R.string.action_bom),
                    onClick = onBom
                )
            }
        }
    }
}
