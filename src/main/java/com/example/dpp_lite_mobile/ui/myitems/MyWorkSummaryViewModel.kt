/*
 * Loads the current user's items on each refresh call and reduces them to summary counts,
 * published through a StateFlow. refresh sets isLoading before launching a coroutine, and both the
 * success and failure paths clear it, so a later refresh can run again.
 */
package com.example.dpp_lite_mobile.ui.myitems

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.dpp_lite_mobile.network.ApiClient
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Today's work summary. Uses ApiClient.mobileApi.getMyItems(); counts are
 * derived client-side from the returned list.
 */
class MyWorkSummaryViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        // Display order of the status counts.
        val STATUS_ORDER = listOf("pending", "inProgress", "qcFailed", "completed")
    }

    private val _state = MutableStateFlow(MyWorkSummaryState())
    val state: StateFlow<MyWorkSummaryState> = _state.asStateFlow()

    fun refresh() {
        // Guards against overlapping loads: a call made while one is in flight is ignored rather
        // than queued.
        if (_state.value.isLoading) return
        _state.update { it.copy(isLoading = true, isError = false) }
        viewModelScope.launch {
            runCatching {
                val resp = ApiClient.mobileApi.getMyItems(null)
                val items = resp.items
                _state.update {
                    // All counts come from the returned list. For example, two items with 3 and 1
                    // mine tasks give a mineTaskTotal of 4. Statuses outside STATUS_ORDER are
                    // never counted, and zero counts are dropped.
                    it.copy(
                        date = resp.date,
                        itemCount = items.size,
                        mineTaskTotal = items.sumOf { item -> item.mineTaskCount },
                        mineTaskCompleted = items.sumOf { item -> item.tasks.count { task -> task.completedAt != null } },
                        statusCounts = STATUS_ORDER.associateWith { s -> items.count { i -> i.status == s } }
                            .filterValues { c -> c > 0 },
                        isLoading = false,
                        isError = false
                    )
                }
            }.onFailure {
                // Any throwable from the request or the mapping lands here, and the earlier
                // summary values are kept.
                _state.update { s -> s.copy(isLoading = false, isError = true) }
            }
        }
    }
}
