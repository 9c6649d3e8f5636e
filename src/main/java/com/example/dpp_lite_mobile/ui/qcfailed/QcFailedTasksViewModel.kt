/*
 * Holds the task-list screen state in one StateFlow and loads it from the mobile API when asked.
 * refresh marks the state as loading right away, then a coroutine in viewModelScope fetches the
 * list. On success it replaces count and items and sets loaded; on failure it records a classified
 * error instead. The isLoading flag also guards against overlapping requests.
 */
package com.example.dpp_lite_mobile.ui.qcfailed

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import com.example.dpp_lite_mobile.network.ApiClient

import java.io.IOException

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import retrofit2.HttpException

/**
 * Состояние экрана «Задачи»: список вернувшихся из ОТК на доработку.
 *
 * Публичный API: [refresh].
 */
class QcFailedTasksViewModel(application: Application) : AndroidViewModel(application) {

    private val _state = MutableStateFlow(QcFailedTasksUiState())
    val state: StateFlow<QcFailedTasksUiState> = _state.asStateFlow()

    /**
     * Грузит список. Гейт `isLoading` не даёт параллельному вызову запустить
     * второй запрос.
     */
    fun refresh() {
        // The flag is checked and set before launch, so a second call made while a request is
        // still in flight returns without starting another one.
        if (_state.value.isLoading) return
        _state.update {
            it.copy(isLoading = true, error = null)
        }
        viewModelScope.launch {
            try {
                val response = ApiClient.mobileApi.getQcFailedTasks()
                _state.update {
                    it.copy(
                        isLoading = false,
                        count = response.count,
                        items = response.items,
                        error = null,
                        loaded = true,
                    )
                }
            } catch (e: Throwable) {
                // On failure, count, items and loaded keep their previous values, so a failed
                // reload still shows the last successful list together with the error.
                _state.update {
                    it.copy(
                        isLoading = false,
                        error = classify(e),
                    )
                }
            }
        }
    }

    /** 401 → `Unauthorized`, сетевые ошибки → `Network`, остальное → `Unknown`. */
    private fun classify(e: Throwable): QcFailedErrorKind = when (e) {
        is HttpException -> if (e.code() == 401) QcFailedErrorKind.Unauthorized
        else QcFailedErrorKind.Unknown
        is IOException -> QcFailedErrorKind.Network
        else -> QcFailedErrorKind.Unknown
    }
}
