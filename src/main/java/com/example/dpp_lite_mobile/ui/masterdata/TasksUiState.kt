package com.example.dpp_lite_mobile.ui.masterdata

import com.example.dpp_lite_mobile.network.FgbEquipmentDto
import com.example.dpp_lite_mobile.network.MasterTaskDto

/**
 * 任务 master-data 页面 UI 状态。
 * [equipments] 为设备数据，[equipmentsLoaded] 表示是否已加载。
 */
data class TasksUiState(
    val items: List<MasterTaskDto> = emptyList(),
    val isLoading: Boolean = true,
    val listError: MasterDataErrorKind? = null,
    val formMode: TaskFormMode? = null, // null = 不显示表单对话框
    val isSubmitting: Boolean = false,
    val formError: MasterDataErrorKind? = null,
    val deleteTarget: MasterTaskDto? = null,
    val actionInFlight: Boolean = false,
    val actionError: MasterDataErrorKind? = null,
    val equipments: List<FgbEquipmentDto> = emptyList(),
    val equipmentsLoaded: Boolean = false,
)
