/*
 * Drives the material request form: it loads four catalogs page by page, keeps the user's editable
 * lines of each kind, and sends them as one create request. All state lives in one
 * MutableStateFlow, changed only through update with copy and exposed read-only. Each line is
 * addressed by a key minted by this view model, so edits and removals hit exactly one line. On
 * submit, success sets createdId and failure sets submitError, and the UI clears each through the
 * matching consume method once it has acted.
 */
package com.example.dpp_lite_mobile.ui.lb

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.ApiErrorBody
import com.example.dpp_lite_mobile.network.CreateLbMaterialRequest
import com.example.dpp_lite_mobile.network.LbBandFabricDto
import com.example.dpp_lite_mobile.network.LbComponentDto
import com.example.dpp_lite_mobile.network.LbMaterialBandFabricInput
import com.example.dpp_lite_mobile.network.LbMaterialComponentInput
import com.example.dpp_lite_mobile.network.LbMaterialTextileInput
import com.example.dpp_lite_mobile.network.LbMaterialThreadInput
import com.example.dpp_lite_mobile.network.LbRequestInsufficientBody
import com.example.dpp_lite_mobile.network.LbRequestInsufficientItem
import com.example.dpp_lite_mobile.network.LbTextileDto
import com.example.dpp_lite_mobile.network.LbThreadDto
import java.io.IOException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import retrofit2.HttpException

/**
 * Unit choices for unit-bearing lines; nothing in the view model checks a line's unit against this
 * list.
 */
val LB_TEXTILE_UNITS: List<String> = listOf("meter", "yard", "inch")

class LbMaterialFormViewModel : ViewModel() {

    private val _state = MutableStateFlow(LbMaterialFormUiState())
    val state: StateFlow<LbMaterialFormUiState> = _state.asStateFlow()

    // Monotonic key minter for line identity.
    private var nextKey: Long = 0L
    // Returns the current value and then increments, so lines get 0, 1, 2 and so on; keys are not
    // reused after removal or reset, which keeps them unique among current lines.
    private fun key() = nextKey++

    // ── Reset / catalog load ──────────────────────────────────────────────

    fun reset() {
        // Clears lines and results but keeps the catalog lists and loading flags, so reopening the
        // form does not refetch data it already has.
        _state.update {
            it.copy(
                textileLines = emptyList(),
                componentLines = emptyList(),
                threadLines = emptyList(),
                bandFabricLines = emptyList(),
                submitError = null,
                insufficientItems = emptyList(),
                createdId = null,
            )
        }
        // Read after the update; the catalog is fetched only when all four lists are empty, such
        // as on first open or after a failed load, and a partly filled catalog is not refreshed.
        val current = _state.value
        if (current.textiles.isEmpty() && current.components.isEmpty() &&
            current.threads.isEmpty() && current.bandFabrics.isEmpty()
        ) {
            loadCatalog()
        }
    }

    fun loadCatalog() {
        // Stops a second call from starting a parallel load while one is running.
        if (_state.value.catalogLoading) return
        // Clears the old error so a retry does not show a stale failure while loading.
        _state.update { it.copy(catalogLoading = true, catalogError = null) }
        viewModelScope.launch {
            try {
                // Starts at page 1, appends each page and stops on an empty page or once page
                // reaches totalPages; with totalPages 3 it fetches pages 1, 2 and 3, and with
                // totalPages 0 it stops after page 1.
                val textiles = buildList {
                    var page = 1
                    while (true) {
                        val response = ApiClient.mobileApi.lbGetTextiles(page = page, pageSize = PAGE_SIZE)
                        addAll(response.rows)
                        if (response.rows.isEmpty() || page >= response.totalPages) break
                        page++
                    }
                }
                // The four catalogs load one after another, so a failure in a later one discards
                // what the earlier ones fetched.
                val components = buildList {
                    var page = 1
                    while (true) {
                        val response = ApiClient.mobileApi.lbGetComponents(page = page, pageSize = PAGE_SIZE)
                        addAll(response.rows)
                        if (response.rows.isEmpty() || page >= response.totalPages) break
                        page++
                    }
                }
                val threads = buildList {
                    var page = 1
                    while (true) {
                        val response = ApiClient.mobileApi.lbGetThreads(page = page, pageSize = PAGE_SIZE)
                        addAll(response.rows)
                        if (response.rows.isEmpty() || page >= response.totalPages) break
                        page++
                    }
                }
                val bandFabrics = buildList {
                    var page = 1
                    while (true) {
                        val response = ApiClient.mobileApi.lbGetBandFabrics(page = page, pageSize = PAGE_SIZE)
                        addAll(response.rows)
                        if (response.rows.isEmpty() || page >= response.totalPages) break
                        page++
                    }
                }
                // Publishes all four lists in one update, so the UI never sees some catalogs
                // replaced and others not.
                _state.update {
                    it.copy(
                        catalogLoading = false,
                        textiles = textiles,
                        components = components,
                        threads = threads,
                        bandFabrics = bandFabrics,
                    )
                }
            } catch (t: Throwable) {
                // A failure in any fetch lands here; the old lists stay as they were and the error
                // kind comes from classify.
                _state.update {
                    it.copy(catalogLoading = false, catalogError = classify(t))
                }
            }
        }
    }

    // ── Textile lines ─────────────────────────────────────────────────────

    fun addTextileLine() {
        // Appends a new line at the end with a fresh key, so existing lines keep their order.
        _state.update { it.copy(textileLines = it.textileLines + LbTextileLine(key())) }
    }

    // Setters delegate to updateTextile; a key with no matching line leaves the state unchanged.
    fun setTextile(key: Long, textile: LbTextileDto) =
        updateTextile(key) { it.copy(textile = textile) }

    fun setTextileUnit(key: Long, unit: String) =
        updateTextile(key) { it.copy(unit = unit) }

    // The amount stays as the typed text so partial input survives; whether it is acceptable is
    // judged by the line's isValid.
    fun setTextileAmount(key: Long, amount: String) =
        updateTextile(key) { it.copy(amount = amount) }

    fun removeTextileLine(key: Long) {
        // Because keys are unique, this removes at most one line, and an unknown key removes none.
        _state.update { it.copy(textileLines = it.textileLines.filterNot { line -> line.key == key }) }
    }

    // Maps over the list so order is kept and only the matching line is rebuilt; update may rerun
    // the lambda if the state changed concurrently, so block must not have side effects.
    private fun updateTextile(key: Long, block: (LbTextileLine) -> LbTextileLine) {
        _state.update { st ->
            st.copy(textileLines = st.textileLines.map { if (it.key == key) block(it) else it })
        }
    }

    // ── Component lines ───────────────────────────────────────────────────

    fun addComponentLine() {
        // Component lines follow the same key scheme; the count is kept as text and checked by
        // isValid.
        _state.update { it.copy(componentLines = it.componentLines + LbComponentLine(key())) }
    }

    fun setComponent(key: Long, component: LbComponentDto) =
        updateComponent(key) { it.copy(component = component) }

    fun setComponentCount(key: Long, count: String) =
        updateComponent(key) { it.copy(count = count) }

    fun removeComponentLine(key: Long) {
        _state.update { it.copy(componentLines = it.componentLines.filterNot { line -> line.key == key }) }
    }

    private fun updateComponent(key: Long, block: (LbComponentLine) -> LbComponentLine) {
        _state.update { st ->
            st.copy(componentLines = st.componentLines.map { if (it.key == key) block(it) else it })
        }
    }

    // ── Thread lines ──────────────────────────────────────────────────────

    fun addThreadLine() {
        // Thread lines use the same scheme, with rolls kept as text.
        _state.update { it.copy(threadLines = it.threadLines + LbThreadLine(key())) }
    }

    fun setThread(key: Long, thread: LbThreadDto) =
        updateThread(key) { it.copy(thread = thread) }

    fun setThreadRolls(key: Long, rolls: String) =
        updateThread(key) { it.copy(rolls = rolls) }

    fun removeThreadLine(key: Long) {
        _state.update { it.copy(threadLines = it.threadLines.filterNot { line -> line.key == key }) }
    }

    private fun updateThread(key: Long, block: (LbThreadLine) -> LbThreadLine) {
        _state.update { st ->
            st.copy(threadLines = st.threadLines.map { if (it.key == key) block(it) else it })
        }
    }

    // ── Band fabric lines ─────────────────────────────────────────────────

    fun addBandFabricLine() {
        // Band fabric lines carry a unit and an amount like textile lines but use their own list.
        _state.update { it.copy(bandFabricLines = it.bandFabricLines + LbBandFabricLine(key())) }
    }

    fun setBandFabric(key: Long, bandFabric: LbBandFabricDto) =
        updateBandFabric(key) { it.copy(bandFabric = bandFabric) }

    fun setBandFabricUnit(key: Long, unit: String) =
        updateBandFabric(key) { it.copy(unit = unit) }

    fun setBandFabricAmount(key: Long, amount: String) =
        updateBandFabric(key) { it.copy(amount = amount) }

    fun removeBandFabricLine(key: Long) {
        _state.update { it.copy(bandFabricLines = it.bandFabricLines.filterNot { line -> line.key == key }) }
    }

    private fun updateBandFabric(key: Long, block: (LbBandFabricLine) -> LbBandFabricLine) {
        _state.update { st ->
            st.copy(bandFabricLines = st.bandFabricLines.map {
                if (it.key == key) block(it) else it
            })
        }
    }

    // ── Submit ────────────────────────────────────────────────────────────

    fun submit() {
        // Snapshot taken before submitting is set; the request body is built from it, so edits
        // made while the request runs are not sent.
        val s = _state.value
        // Also blocks a double submit, since canSubmit is false while submitting is true.
        if (!s.canSubmit) return
        _state.update { it.copy(submitting = true, submitError = null) }
        viewModelScope.launch {
            try {
                // The !! assertions rely on canSubmit having passed every line as valid; if one is
                // still null, the exception is caught below and becomes an error through classify.
                val body = CreateLbMaterialRequest(
                    textiles = s.textileLines.map { line ->
                        LbMaterialTextileInput(
                            textileId = line.textile!!.id,
                            inputUnit = line.unit,
                            inputValue = line.value!!,
                        )
                    },
                    components = s.componentLines.map { line ->
                        LbMaterialComponentInput(
                            componentId = line.component!!.id,
                            count = line.value!!,
                        )
                    },
                    threads = s.threadLines.map { line ->
                        LbMaterialThreadInput(
                            threadId = line.thread!!.id,
                            rolls = line.value!!,
                        )
                    },
                    bandFabrics = s.bandFabricLines.map { line ->
                        LbMaterialBandFabricInput(
                            bandFabricComponentId = line.bandFabric!!.id,
                            inputUnit = line.unit,
                            inputValue = line.value!!,
                        )
                    },
                )
                // One request carries every line; the returned requestId becomes the createdId
                // success signal.
                val result = ApiClient.mobileApi.lbCreateMaterialRequest(body)
                _state.update {
                    it.copy(submitting = false, createdId = result.requestId)
                }
            } catch (t: Throwable) {
                // A 409 body listing short items is checked first; otherwise the error is
                // classified generally and any earlier item list is cleared so it cannot sit
                // beside an unrelated error.
                val items = insufficientItemsOf(t)
                _state.update {
                    if (items != null) {
                        it.copy(
                            submitting = false,
                            submitError = LbMaterialError.InsufficientStock,
                            insufficientItems = items,
                        )
                    } else {
                        it.copy(
                            submitting = false,
                            submitError = classify(t),
                            insufficientItems = emptyList(),
                        )
                    }
                }
            }
        }
    }

    // Clears the error and its item list together, so a later unrelated error never shows old
    // items.
    fun consumeSubmitError() {
        _state.update { it.copy(submitError = null, insufficientItems = emptyList()) }
    }

    /**
     * createdId acts as a one-shot signal. It is cleared once handled so the success is not acted
     * on twice.
     */
    fun consumeCreated() {
        _state.update { it.copy(createdId = null) }
    }

    // ── Error classification ──────────────────────────────────────────────

    /**
     * Reads the insufficient items from a 409 `insufficient_stock` response body;
     * null when the error is anything else or the list is empty.
     */
    internal fun insufficientItemsOf(t: Throwable): List<LbRequestInsufficientItem>? {
        // Only a 409 HttpException is inspected; any other error returns null before the body is
        // read.
        if (t !is HttpException || t.code() != 409) return null
        // A failed read or a missing body yields null instead of throwing, so the catch in submit
        // cannot fail here.
        val raw = runCatching { t.response()?.errorBody()?.string() }.getOrNull() ?: return null
        val parsed = runCatching {
            ApiClient.errorJson.decodeFromString(
                LbRequestInsufficientBody.serializer(),
                raw,
            )
        }.getOrNull() ?: return null
        // Both conditions must hold: a 409 with error insufficient_stock but an empty list returns
        // null and is then handled by classify.
        return if (parsed.error == "insufficient_stock" && parsed.insufficientItems.isNotEmpty())
            parsed.insufficientItems
        else null
    }

    // IOException maps to Network and any other non-HTTP error to Unknown; for HTTP errors the
    // status and the server's error code go to mapCode.
    internal fun classify(t: Throwable): LbMaterialError {
        if (t is IOException) return LbMaterialError.Network
        if (t !is HttpException) return LbMaterialError.Unknown
        val serverError = runCatching {
            // Read and parse failures are swallowed by runCatching, and an empty error string
            // becomes null, so mapCode gets either a non-empty code or null.
            t.response()?.errorBody()?.string()?.let {
                val parsed = ApiClient.errorJson.decodeFromString(ApiErrorBody.serializer(), it)
                parsed.error.ifEmpty { null }
            }
        }.getOrNull()
        return mapCode(t.code(), serverError)
    }

    private companion object {
        /**
         * Rows requested per catalog page; a catalog of 250 rows reporting totalPages 3 takes
         * three requests.
         */
        const val PAGE_SIZE = 100
    }
}
