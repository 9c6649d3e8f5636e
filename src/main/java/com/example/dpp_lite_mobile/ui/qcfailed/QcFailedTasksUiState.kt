package com.example.dpp_lite_mobile.ui.qcfailed

import com.example.dpp_lite_mobile.network.QcFailedItemDto

/**
 * Экран «Задачи» — UI-состояние списка ОТК-возвратов.
 */
data class QcFailedTasksUiState(
    /** Всего задач. 0 до первой загрузки. */
    val count: Int = 0,
    val items: List<QcFailedItemDto> = emptyList(),
    val isLoading: Boolean = false,
    val error: QcFailedErrorKind? = null,
    /** true после успешной загрузки — позволяет различить «загрузили 0 задач»
     *  и «ещё не грузили». */
    val loaded: Boolean = false,
)
