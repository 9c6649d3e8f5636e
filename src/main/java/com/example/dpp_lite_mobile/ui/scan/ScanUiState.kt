package com.example.dpp_lite_mobile.ui.scan

import com.example.dpp_lite_mobile.network.ScanItemDto
import com.example.dpp_lite_mobile.network.ScanTaskDto

/** Everything the screen needs, kept as one immutable snapshot. */
data class ScanUiState(
    val qrUuid: String? = null,
    val selfUserId: String = "",
    val isLoading: Boolean = false,
    val isAssigning: Boolean = false,

    val item: ScanItemDto? = null,
    val tasks: List<ScanTaskDto> = emptyList(),
    val selectedTaskIds: Set<String> = emptySet(),

    val error: ScanErrorKind? = null,
    val event: ScanEvent? = null,
)
