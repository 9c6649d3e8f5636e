package com.example.dpp_lite_mobile.ui.masterdata

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList

/** Compose state of one bulk entry: size, product weight, textile and component usages. */
internal class BulkEntryState {
    /**
     * Kept as raw typed text; an empty string means nothing has been entered yet.
     */
    var size by mutableStateOf("")
    var productWeightKg by mutableStateOf("")
    /**
     * Snapshot lists, so adding or removing usage rows in place recomposes every reader.
     */
    val textiles: SnapshotStateList<TextileUsageInput> = mutableStateListOf()
    val components: SnapshotStateList<ComponentUsageInput> = mutableStateListOf()
}
