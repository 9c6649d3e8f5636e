package com.example.dpp_lite_mobile.ui.activity

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.dpp_lite_mobile.network.ApiClient
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import retrofit2.HttpException

/**
 * Drives the *My Activity* page: one `MutableStateFlow` exposed as `StateFlow`,
 * a single `viewModelScope`-launched fetch per `refresh()` / `loadMore()`.
 *
 * Two paging concerns are tracked explicitly:
 *
 *  * **Initial load + day change:** `refresh()` clears the in-memory
 *    list, resets the cursor, and fires page-1.
 *  * **Load-more:** `loadMore()` appends the next page if there is one.
 */
class MyActivityViewModel(application: Application) : AndroidViewModel(application) {

    private val _state = MutableStateFlow(MyActivityUiState())
    val state: StateFlow<MyActivityUiState> = _state.asStateFlow()

    /** Bumped by every `refresh()`; responses from an older generation are dropped. */
    private var generation = 0

    /**
     * Load (or reload) the first page. Resets the cursor + clears the list,
     * then fetches. Re-firing for the same day while loading is a no-op.
     *
     * @param date day to scope the feed to, or null for no day filter.
     */
    fun refresh(date: String? = _state.value.date) {
        // The flag is set synchronously before the coroutine starts, so a second call for the same
        // day made before the first fetch finishes returns here.
        if (_state.value.isLoading && _state.value.date == date) return
        val gen = ++generation
        // The list is cleared and the cursor nulled up front, so rows from the previous day never
        // show under the new date.
        _state.update { it.copy(isLoading = true, error = null, date = date, activities = emptyList(), nextBefore = null, hasMore = true) }
        viewModelScope.launch {
            try {
                val resp = ApiClient.mobileApi.getMyActivity(
                    date = date,
                    limit = PAGE_SIZE,
                    before = null,
                )
                _state.update {
                    if (gen != generation) it else it.copy(
                        isLoading = false,
                        activities = resp.activities,
                        nextBefore = resp.nextBefore,
                        hasMore = resp.nextBefore != null,
                        error = null,
                    )
                }
            } catch (t: Throwable) {
                // Only HTTP 401 maps to Unauthorized; any other HTTP status, such as 500, falls to
                // Unknown.
                val kind = classify(t)
                _state.update { if (gen != generation) it else it.copy(isLoading = false, error = kind) }
            }
        }
    }

    /**
     * Append the next page using the current `nextBefore` cursor. No-op if we
     * are already loading, already loading more, or have no more pages.
     */
    fun loadMore() {
        val s = _state.value
        if (s.isLoading || s.isLoadingMore || !s.hasMore) return
        // Right after a reset `hasMore` is true but the cursor is still null, so this also returns
        // until page one lands.
        val cursor = s.nextBefore ?: return
        _state.update { it.copy(isLoadingMore = true) }
        val gen = generation
        viewModelScope.launch {
            try {
                val resp = ApiClient.mobileApi.getMyActivity(
                    date = s.date,
                    limit = PAGE_SIZE,
                    before = cursor,
                )
                // Appends to the list as it is when the response arrives, not the snapshot `s`.
                _state.update {
                    if (gen != generation) it.copy(isLoadingMore = false) else it.copy(
                        isLoadingMore = false,
                        activities = it.activities + resp.activities,
                        nextBefore = resp.nextBefore,
                        hasMore = resp.nextBefore != null,
                    )
                }
            } catch (t: Throwable) {
                // Silent: the list keeps the rows already loaded.
                _state.update { it.copy(isLoadingMore = false) }
            }
        }
    }

    /** Switch the selected day; reloads only when it actually changes. */
    fun setDate(date: String?) {
        // Also returns when both dates are null, so clearing an already-empty filter does not
        // reload.
        if (_state.value.date == date) return
        refresh(date)
    }

    private fun classify(t: Throwable): ActivityErrorKind = when {
        t is HttpException && t.code() == 401 -> ActivityErrorKind.Unauthorized
        t is java.io.IOException -> ActivityErrorKind.Network
        else -> ActivityErrorKind.Unknown
    }

    companion object {
        /** Per-fetch page size. */
        const val PAGE_SIZE = 50
    }
}
