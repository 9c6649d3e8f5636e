/*
 * Shows a vertical three-dot icon button that opens a dropdown of four row actions. A single local
 * expanded flag controls whether the menu shows. The caller supplies each action as a callback,
 * and this composable keeps no other state.
 */
package com.example.dpp_lite_mobile.ui.masterdata

import androidx.compose.foundation.layout.Box
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

// Row overflow menu: each item closes the menu before running its callback.
@Composable
internal fun BandFabricRowMenu(
    onAddComposition: () -> Unit,
    onAddFabric: () -> Unit,
    onEditFabric: () -> Unit,
    onAddScMark: () -> Unit
) {
    // Starts closed and is remembered at this call site, so it survives recomposition but resets
    // when the row leaves composition.
    var expanded by remember { mutableStateOf(false) }
    // The Box wrapper makes the DropdownMenu position itself next to the icon button.
    Box {
        IconButton(onClick = { expanded = true }) {
            // Screen readers announce this description; the item icons pass null because each
            // item's text already labels it.
            Icon(Icons.Filled.MoreVert, contentDescription = "메뉴")
        }
        // Dismissing by tapping outside or pressing back only closes the menu and runs no
        // callback.
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            DropdownMenuItem(
                text = { Text("원단 편집") },
                onClick = {
                    expanded = false
                    onEditFabric()
                },
                leadingIcon = { Icon(Icons.Filled.Edit, contentDescription = null) }
            )
            // Items show in this order, which is not the parameter order, so reordering them
            // changes only the display.
            DropdownMenuItem(
                text = { Text("쇄모 추가") },
                onClick = {
                    expanded = false
                    onAddScMark()
                },
                leadingIcon = { Icon(Icons.Filled.Add, contentDescription = null) }
            )
            DropdownMenuItem(
                text = { Text("조성 추가") },
                onClick = {
                    expanded = false
                    onAddComposition()
                },
                leadingIcon = { Icon(Icons.Filled.Add, contentDescription = null) }
            )
            // Runs onAddFabric, the last item in the menu.
            DropdownMenuItem(
                text = { Text("원단 추가") },
                onClick = {
                    expanded = false
                    onAddFabric()
                },
                leadingIcon = { Icon(Icons.Filled.Add, contentDescription = null) }
            )
        }
    }
}
