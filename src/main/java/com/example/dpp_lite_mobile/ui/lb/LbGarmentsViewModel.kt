/*
 * Holds the state for a paged, searchable garment list and its detail pane, and runs every network
 * call on ApiClient.mobileApi in viewModelScope. All reads and writes go through one
 * MutableStateFlow. The loading, uploading and submitting flags each guard their own action, so a
 * second call while one is running is ignored. Create, update and delete share submit, which
 * clears the staged image, posts a one-shot event and reloads page one. If a load is already
 * running, that reload is queued and fired when the load ends.
 */
package com.example.dpp_lite_mobile.ui.lb

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.CreateLbGarmentRequest
import com.example.dpp_lite_mobile.network.LbGarmentDto
import com.example.dpp_lite_mobile.network.PatchLbGarmentRequest
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

class LbGarmentsViewModel(application: Application) : AndroidViewModel(application) {

  private val _state = MutableStateFlow(LbGarmentsUiState())
  val state: StateFlow<LbGarmentsUiState> = _state.asStateFlow()

  /**
   * Set by submit when a load is in flight. The load's coroutine checks it when it finishes and
   * runs one refresh, which the loading guard would otherwise have dropped.
   */
  private var reloadQueued = false

  fun refresh() = load(reset = true)

  fun loadMore() {
    val s = _state.value
    // page is the last page the server returned, so the next request asks for page + 1.
    if (s.canLoadMore) load(reset = false, page = s.page + 1)
  }

  fun setQuery(value: String) {
    _state.update { it.copy(query = value) }
  }

  private fun load(reset: Boolean, page: Int = 1) {
    val s0 = _state.value
    // Only one load runs at a time. A call made while loading is dropped; the refresh after a
    // submit is queued behind it.
    if (s0.loading) return
    _state.update { it.copy(loading = true, loadError = null) }
    // A blank or whitespace-only query is sent as q = null. The query is read here, so edits made
    // during the load do not change this request.
    val q = _state.value.query.trim().ifEmpty { null }
    viewModelScope.launch {
      try {
        val resp = ApiClient.mobileApi.lbGetGarments(q = q, page = page)
        // Templates are fetched only while the list is empty, and a failure gives an empty list,
        // so a failed fetch is tried again on the next load.
        val tpls = if (_state.value.templates.isEmpty()) {
          runCatching { ApiClient.mobileApi.lbGetTaskTemplates().templates }.getOrDefault(emptyList())
        } else _state.value.templates
        _state.update {
          it.copy(
            loading = false,
            rows = if (reset) resp.rows else it.rows + resp.rows,
            page = resp.page,
            totalPages = resp.totalPages,
            templates = tpls,
          )
        }
      } catch (t: Throwable) {
        _state.update { it.copy(loading = false, loadError = lbClassify(t)) }
      }
      // Reached after both the success and the failure path.
      if (reloadQueued) {
        reloadQueued = false
        refresh()
      }
    }
  }

  fun openDetail(garment: LbGarmentDto) {
    _state.update {
      it.copy(detail = LbGarmentDetailUi(garment = garment, loading = true))
    }
    viewModelScope.launch {
      // The three calls fail independently. A missing garment falls back to the list row, and
      // missing tasks or rates fall back to empty lists.
      val full = runCatching { ApiClient.mobileApi.lbGetGarment(garment.id).garment }.getOrNull()
      val tasks = runCatching { ApiClient.mobileApi.lbGetGarmentTasks(garment.id).tasks }.getOrDefault(emptyList())
      val rates = runCatching { ApiClient.mobileApi.lbGetGarmentStyleRates(garment.id).rates }.getOrDefault(emptyList())
      _state.update {
        // If the pane was closed or another garment was opened meanwhile, the result is discarded.
        if (it.detail?.garment?.id != garment.id) it
        else it.copy(detail = LbGarmentDetailUi(garment = full ?: garment, tasks = tasks, rates = rates, loading = false))
      }
    }
  }

  fun closeDetail() {
    _state.update { it.copy(detail = null) }
  }

  /** Upload a picked image → staged file id. */
  fun uploadImage(uri: Uri) {
    val s = _state.value
    if (s.uploading) return
    _state.update { it.copy(uploading = true, actionError = null) }
    viewModelScope.launch {
      try {
        val resolver = getApplication<Application>().contentResolver
        // An unknown MIME type is taken as image/jpeg. The file name's extension is the subtype,
        // so image/png gives image.png, and a type without a slash gives image.jpg.
        val type = resolver.getType(uri) ?: "image/jpeg"
        val bytes = resolver.openInputStream(uri)?.use { it.readBytes() }
        // A stream that cannot be opened is reported as Unknown, and the server is never called.
        if (bytes == null) {
          _state.update { it.copy(uploading = false, actionError = LbInventoryError.Unknown) }
          return@launch
        }
        val body = bytes.toRequestBody(type.toMediaTypeOrNull())
        val part = MultipartBody.Part.createFormData(
          "file",
          "image." + type.substringAfter("/", "jpg"),
          body,
        )
        val resp = ApiClient.mobileApi.lbUploadFile(part)
        _state.update { it.copy(uploading = false, stagedImageFileId = resp.fileId) }
      } catch (t: Throwable) {
        _state.update { it.copy(uploading = false, actionError = lbClassify(t)) }
      }
    }
  }

  fun stageExistingImage(fileId: String?) {
    _state.update { it.copy(stagedImageFileId = fileId) }
  }

  fun clearStagedImage() {
    _state.update { it.copy(stagedImageFileId = null) }
  }

  fun create(body: CreateLbGarmentRequest) = submit(LbGarmentsEvent.Created) {
    ApiClient.mobileApi.lbCreateGarments(body)
  }

  fun update(id: String, body: PatchLbGarmentRequest) = submit(LbGarmentsEvent.Updated) {
    ApiClient.mobileApi.lbPatchGarment(id, body)
  }

  fun delete(id: String) = submit(LbGarmentsEvent.Deleted) {
    ApiClient.mobileApi.lbDeleteGarment(id)
    // Runs only after the delete call returns without throwing, and closes the detail pane.
    _state.update { it.copy(detail = null) }
  }

  private fun submit(onOk: LbGarmentsEvent, block: suspend () -> Unit) {
    if (_state.value.submitting) return
    _state.update { it.copy(submitting = true, actionError = null) }
    viewModelScope.launch {
      try {
        block()
        _state.update { it.copy(submitting = false, stagedImageFileId = null, event = onOk) }
        // If a load is running, the refresh below returns early and that load's coroutine
        // refreshes afterwards instead.
        reloadQueued = _state.value.loading
        refresh()
      } catch (t: Throwable) {
        _state.update { it.copy(submitting = false, actionError = lbClassify(t)) }
      }
    }
  }

  fun consumeEvent() {
    _state.update { it.copy(event = null) }
  }

  fun consumeActionError() {
    _state.update { it.copy(actionError = null) }
  }
}
