/*
 * Holds the garment master-data screen state in one StateFlow and drives it through the mobile API
 * for listing, creating singly or in bulk, editing, uploading images and deleting. Every change
 * goes through _state.update with copy, so the UI observes a single GarmentsUiState.
 * formGeneration is bumped whenever a form is opened or dismissed, and asynchronous detail loads
 * and uploads capture it and drop their results if the form changed meanwhile. Submissions
 * validate input synchronously, set isSubmitting only after every check passes, then launch the
 * network call and merge the returned garments into items through upsert.
 */
package com.example.dpp_lite_mobile.ui.masterdata

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.BulkGarmentEntry
import com.example.dpp_lite_mobile.network.BulkGarmentRequest
import com.example.dpp_lite_mobile.network.CreateGarmentRequest
import com.example.dpp_lite_mobile.network.GarmentBandFabricUsage
import com.example.dpp_lite_mobile.network.GarmentComponentUsage
import com.example.dpp_lite_mobile.network.GarmentDetailDto
import com.example.dpp_lite_mobile.network.GarmentSummaryDto
import com.example.dpp_lite_mobile.network.GarmentTask
import com.example.dpp_lite_mobile.network.GarmentTextileUsage
import com.example.dpp_lite_mobile.network.PatchGarmentRequest
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Extends AndroidViewModel so uploadImage can reach the application's ContentResolver to read
 * picked image URIs.
 */
class GarmentsViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Single source of truth; mutations use update, so copy-based changes from concurrent
     * coroutines are applied atomically.
     */
    private val _state = MutableStateFlow(GarmentsUiState())
    val state: StateFlow<GarmentsUiState> = _state.asStateFlow()

    /**
     * Tracks the in-flight list load so a new refresh cancels the previous one, and an older,
     * slower response cannot overwrite newer results.
     */
    private var refreshJob: Job? = null

    /**
     * Counter identifying the current form session; openCreate, openEdit and dismissForm increment
     * it, and async callbacks compare their captured value with it before touching form fields.
     */
    private var formGeneration = 0

    fun refresh(query: String? = null) {
        refreshJob?.cancel()
        // Clears a previous error immediately so the UI shows loading rather than a stale message.
        _state.update { it.copy(isLoading = true, error = null) }
        refreshJob = viewModelScope.launch {
            try {
                // Blank or whitespace-only queries become null, so "  " requests the unfiltered
                // list.
                val cleanedQuery = query?.takeIf { it.isNotBlank() }
                val response = ApiClient.mobileApi.getGarments(query = cleanedQuery)
                // Replaces items wholesale with the server's result for this query.
                _state.update { it.copy(items = response.garments, isLoading = false, error = null) }
            } catch (error: CancellationException) {
                throw error
            } catch (error: Throwable) {
                _state.update { it.copy(isLoading = false, error = classifyMasterDataError(error)) }
            }
        }
    }

    fun openCreate() {
        // Invalidates any pending detail load or upload started for a previously open form.
        formGeneration++
        _state.update {
            // Resets every form-scoped field so nothing from a prior edit leaks into the new
            // create form.
            it.copy(
                formMode = GarmentFormMode.Create,
                isFormOptionsLoading = false,
                formOptionsError = null,
                selectedItemDetail = null,
                formErrorKind = null,
                imageUploadErrorKind = null,
                stagedImageFileIds = emptyList()
            )
        }
    }

    /**
     * Opens the edit form from a list summary and loads the full detail in the background.
     */
    fun openEdit(item: GarmentSummaryDto) {
        // The summary's image ids are staged at once so the form shows images before the detail
        // arrives. On success they are replaced by the detail's ids unless the staged images were
        // changed in the meantime; on failure the summary's ids stay staged.
        val generation = ++formGeneration
        var imageIds = item.imageFileIds
        _state.update {
            it.copy(
                formMode = GarmentFormMode.Edit(item),
                isFormOptionsLoading = true,
                formOptionsError = null,
                selectedItemDetail = null,
                formErrorKind = null,
                imageUploadErrorKind = null,
                stagedImageFileIds = imageIds
            )
        }
        // The detail fetch runs after the form is already visible; isFormOptionsLoading stays true
        // until it settles.
        viewModelScope.launch {
            runCatching { ApiClient.mobileApi.getGarment(item.id).garment }
                .onSuccess { detail ->
                    if (generation != formGeneration) return@onSuccess
                    imageIds = detail.imageFileIds
                    // Staged ids are swapped only while they still equal the summary's list; if
                    // the user uploaded an image meanwhile, the lists differ and the user's
                    // staging is kept.
                    _state.update {
                        it.copy(
                            isFormOptionsLoading = false,
                            selectedItemDetail = detail,
                            stagedImageFileIds = if (it.stagedImageFileIds == item.imageFileIds) imageIds else it.stagedImageFileIds
                        )
                    }
                }
                .onFailure { error ->
                    if (generation != formGeneration) return@onFailure
                    // A failed detail load keeps the form open with the summary's data and reports
                    // formOptionsError.
                    _state.update { it.copy(isFormOptionsLoading = false, formOptionsError = classifyMasterDataError(error)) }
                }
        }
    }

    fun dismissForm() {
        // Invalidates in-flight detail loads and uploads so their results are not applied after
        // the form closes.
        formGeneration++
        _state.update {
            it.copy(
                formMode = null,
                isFormOptionsLoading = false,
                formOptionsError = null,
                selectedItemDetail = null,
                formErrorKind = null,
                imageUploadErrorKind = null,
                stagedImageFileIds = emptyList()
            )
        }
    }

    fun uploadImage(uri: Uri) {
        // Only one upload runs at a time; a second pick while uploading is ignored without
        // feedback.
        if (_state.value.isUploadingImage) return
        // Captured without incrementing, because the upload belongs to the form session that is
        // currently open.
        val generation = formGeneration
        _state.update { it.copy(isUploadingImage = true, imageUploadErrorKind = null) }
        viewModelScope.launch {
            runCatching {
                val app = getApplication<Application>()
                // Falls back to image/jpeg when the resolver reports no type.
                val mimeType = app.contentResolver.getType(uri) ?: "image/jpeg"
                // openInputStream may return null; use closes the stream after the whole file has
                // been read into memory.
                val bytes = app.contentResolver.openInputStream(uri)?.use { it.readBytes() }
                if (bytes == null) {
                    // An unreadable URI ends the upload with Unknown, but the error is only
                    // flagged if the same form session is still open.
                    _state.update {
                        it.copy(
                            isUploadingImage = false,
                            imageUploadErrorKind = if (generation == formGeneration) MasterDataErrorKind.Unknown else it.imageUploadErrorKind
                        )
                    }
                    // Leaves the launch block from inside the inline runCatching, so neither
                    // onSuccess nor onFailure runs for this case.
                    return@launch
                }
                val requestBody = bytes.toRequestBody(mimeType.toMediaTypeOrNull())
                // For image/png the name becomes image.png; if the type has no slash,
                // substringAfter yields jpg, giving image.jpg.
                val filename = "image." + mimeType.substringAfter("/", "jpg")
                val filePart = MultipartBody.Part.createFormData("file", filename, requestBody)
                ApiClient.mobileApi.uploadFile(filePart)
            }
                .onSuccess { response ->
                    _state.update {
                        // If the form changed during the upload, only the spinner flag is cleared
                        // and the new file id is not staged.
                        if (generation != formGeneration) return@update it.copy(isUploadingImage = false)
                        // Appends the returned id, so staged images stay in upload order.
                        it.copy(
                            isUploadingImage = false,
                            imageUploadErrorKind = null,
                            stagedImageFileIds = it.stagedImageFileIds + response.fileId
                        )
                    }
                }
                .onFailure { error ->
                    _state.update {
                        if (generation != formGeneration) return@update it.copy(isUploadingImage = false)
                        it.copy(isUploadingImage = false, imageUploadErrorKind = classifyMasterDataError(error))
                    }
                }
        }
    }

    fun removeStagedImage(fileId: String) {
        // Removes every occurrence of the id and clears any upload error; an id that is not staged
        // leaves the list unchanged.
        _state.update {
            it.copy(
                imageUploadErrorKind = null,
                stagedImageFileIds = it.stagedImageFileIds.filterNot { id -> id == fileId }
            )
        }
    }

    fun submitFullForm(
        input: GarmentFormFullInput,
        operationMode: String
    ) {
        // Without an open form there is nothing to submit; the mode decides below whether to
        // create or patch.
        val mode = _state.value.formMode ?: return

        // Guards against a double submission while a request is pending.
        if (_state.value.isSubmitting) return

        // The trimmed values are what gets validated and sent.
        val identifier = input.identifier.trim()
        val nickname = input.nickname.trim()
        val size = input.size.trim()
        val color = input.color.trim()

        // All four text fields are required; any blank one sets Validation and nothing is sent.
        if (identifier.isBlank() || nickname.isBlank() || size.isBlank() || color.isBlank()) {
            _state.update {
                it.copy(formErrorKind = MasterDataErrorKind.Validation)
            }
            return
        }

        // return inside these inline buildList blocks exits submitFullForm itself, so the first
        // invalid row aborts the whole submission.
        val textiles = buildList {
            for (row in input.textiles) {
                // Quantities must parse and be positive: "1.5" passes, while "0" or "abc" fail.
                val quantity = row.quantity.toDoubleOrNull()
                if (
                    row.textileId.isBlank() ||
                    quantity == null ||
                    quantity <= 0.0 ||
                    row.unit.isBlank()
                ) {
                    _state.update {
                        it.copy(formErrorKind = MasterDataErrorKind.Validation)
                    }
                    return
                }

                add(
                    GarmentTextileUsage(
                        textileId = row.textileId,
                        quantity = quantity,
                        unit = row.unit
                    )
                )
            }
        }

        val components = buildList {
            for (row in input.components) {
                // Component quantities must be whole numbers: "2" passes, while "2.5" parses to
                // null and fails.
                val quantity = row.quantity.toIntOrNull()

                if (
                    row.componentId.isBlank() ||
                    quantity == null ||
                    quantity <= 0
                ) {
                    _state.update {
                        it.copy(formErrorKind = MasterDataErrorKind.Validation)
                    }
                    return
                }

                add(
                    GarmentComponentUsage(
                        componentId = row.componentId,
                        quantity = quantity
                    )
                )
            }
        }

        val bandFabricComponents = buildList {
            for (row in input.bandFabricComponents) {
                // Unlike the other rows, the meters text is trimmed before parsing.
                val bandMeters = row.meters.trim().toDoubleOrNull()

                // isFinite also rejects NaN or infinite values that parsing could produce.
                if (
                    row.bandFabricComponentId.isBlank() ||
                    bandMeters == null ||
                    !bandMeters.isFinite() ||
                    bandMeters <= 0.0
                ) {
                    _state.update {
                        it.copy(formErrorKind = MasterDataErrorKind.Validation)
                    }
                    return
                }

                add(
                    GarmentBandFabricUsage(
                        bandFabricComponentId = row.bandFabricComponentId,
                        meters = bandMeters
                    )
                )
            }
        }

        // Each band fabric component may appear only once; for example, ids [a, b, a] give a list
        // size of 3 against a set size of 2, so the form is rejected.
        if (hasDuplicates(bandFabricComponents.map { it.bandFabricComponentId })) {
            _state.update { current ->
                current.copy(formErrorKind = MasterDataErrorKind.Validation)
            }
            return
        }

        val weightText = input.productWeightKg.trim()
        // Weight is optional: empty text means null, otherwise it must parse and be non-negative,
        // so "-1" or "abc" is rejected while "0" is accepted.
        val productWeight = if (weightText.isEmpty()) {
            null
        } else {
            weightText.toDoubleOrNull()
        }

        if (weightText.isNotEmpty() && (productWeight == null || productWeight < 0.0)) {
            _state.update {
                it.copy(formErrorKind = MasterDataErrorKind.Validation)
            }
            return
        }

        // At least one valid textile row is required; components and band fabrics may be empty.
        if (textiles.isEmpty()) {
            _state.update {
                it.copy(formErrorKind = MasterDataErrorKind.Validation)
            }
            return
        }

        // Tasks are built only in the finished_garment_batch operation mode; in other modes null
        // is passed.
        val tasks = if (operationMode == "finished_garment_batch") {
            buildList<GarmentTask> {
                // Each task needs a name, a non-negative price and a non-blank shared currency;
                // names are trimmed, and the currency is passed as given.
                for (task in input.tasks) {
                    val price = task.unitPrice.toDoubleOrNull()

                    if (
                        task.workName.isBlank() ||
                        price == null ||
                        price < 0.0 ||
                        input.tasksCurrency.isBlank()
                    ) {
                        _state.update {
                            it.copy(formErrorKind = MasterDataErrorKind.Validation)
                        }
                        return
                    }

                    add(
                        GarmentTask(
                            workName = task.workName.trim(),
                            unitPrice = price,
                            currency = input.tasksCurrency
                        )
                    )
                }
            }
        } else {
            null
        }

        // Set only after all checks pass, so a validation failure never leaves the form stuck in
        // the submitting state.
        _state.update {
            it.copy(isSubmitting = true, formErrorKind = null)
        }

        viewModelScope.launch {
            try {
                // mode was read before launching, so the request uses the form mode that was open
                // at submit time.
                val item = when (mode) {
                    is GarmentFormMode.Create -> {
                        val request = CreateGarmentRequest(
                            identifier = identifier,
                            nickname = nickname,
                            color = color,
                            size = size,
                            productWeightKg = productWeight,
                            imageFileIds = input.imageFileIds,
                            textiles = textiles,
                            components = components,
                            bandFabricComponents = bandFabricComponents,
                            tasks = tasks
                        )

                        ApiClient.mobileApi.createGarment(request).garment
                    }

                    is GarmentFormMode.Edit -> {
                        // Comparison is against the summary the edit form was opened with;
                        // textiles, components, band fabrics and tasks are passed in full every
                        // time.
                        val existing = mode.item
                        // Only fields that differ from the current item are sent
                        val request = PatchGarmentRequest(
                            identifier = identifier.takeIf { it != existing.identifier },
                            nickname = nickname.takeIf { it != existing.nickname },
                            color = color.takeIf { it != existing.color },
                            size = size.takeIf { it != existing.size },
                            productWeightKg = productWeight.takeUnless {
                                // A weight equal to the stored one becomes null; for example, 2.0
                                // against a stored 2.0 is omitted.
                                it == existing.productWeightKg
                            },
                            imageFileIds = input.imageFileIds.takeIf {
                                // List equality is order-sensitive, so reordered image ids count
                                // as a change.
                                it != existing.imageFileIds
                            },
                            textiles = textiles,
                            components = components,
                            bandFabricComponents = bandFabricComponents,
                            tasks = tasks
                        )

                        // The patch returns a detail, which is converted to a summary so it fits
                        // the list.
                        ApiClient.mobileApi.patchGarment(
                            existing.id,
                            request
                        ).garment.toSummary()
                    }
                }

                // Success closes the form and merges the saved garment into items without a full
                // refresh.
                _state.update {
                    it.copy(
                        isSubmitting = false,
                        formMode = null,
                        selectedItemDetail = null,
                        stagedImageFileIds = emptyList(),
                        items = upsert(it.items, item),
                        formErrorKind = null
                    )
                }
            } catch (error: Throwable) {
                // A failure keeps the form open with its input and isSubmitting cleared, so the
                // user can retry.
                _state.update {
                    it.copy(
                        isSubmitting = false,
                        formErrorKind = classifyMasterDataError(error)
                    )
                }
            }
        }
    }

    fun submitBulk(input: GarmentBulkInput, operationMode: String) {
        // Bulk creation is allowed only from the create form.
        if (_state.value.formMode !is GarmentFormMode.Create) return
        if (_state.value.isSubmitting) return

        val baseIdentifier = input.baseIdentifier.trim()
        val nickname = input.nickname.trim()
        val color = input.color.trim()
        // Bulk needs a base identifier, a nickname, a colour and at least one size entry; each
        // entry's size takes the place of the single form's size field.
        if (baseIdentifier.isBlank() || nickname.isBlank() || color.isBlank() || input.entries.isEmpty()) {
            _state.update { it.copy(formErrorKind = MasterDataErrorKind.Validation) }
            return
        }

        // Sizes are compared trimmed and lowercased, so "M" and " m " count as duplicates and the
        // batch is rejected.
        val normalizedSizes = input.entries.map { it.size.trim().lowercase() }
        if (normalizedSizes.any { it.isBlank() } || normalizedSizes.size != normalizedSizes.toSet().size) {
            _state.update { it.copy(formErrorKind = MasterDataErrorKind.Validation) }
            return
        }

        // The inline map lets return abort submitBulk on the first invalid textile, component or
        // weight in any entry.
        val entries = input.entries.map { row ->
            val textiles = row.textiles.map { textile ->
                val quantity = textile.quantity.toDoubleOrNull()
                if (textile.textileId.isBlank() || quantity == null || quantity <= 0.0 || textile.unit.isBlank()) {
                    _state.update { it.copy(formErrorKind = MasterDataErrorKind.Validation) }
                    return
                }
                GarmentTextileUsage(textile.textileId, quantity, textile.unit)
            }
            val components = row.components.map { component ->
                val quantity = component.quantity.toIntOrNull()
                if (component.componentId.isBlank() || quantity == null || quantity <= 0) {
                    _state.update { it.copy(formErrorKind = MasterDataErrorKind.Validation) }
                    return
                }
                GarmentComponentUsage(component.componentId, quantity)
            }
            if (textiles.isEmpty()) {
                _state.update { it.copy(formErrorKind = MasterDataErrorKind.Validation) }
                return
            }

            val weightText = row.productWeightKg.trim()
            val productWeight = if (weightText.isEmpty()) {
                null
            } else {
                // takeIf turns an unparsable or negative weight into null, which the elvis branch
                // rejects; a valid weight such as "0.5" passes through.
                weightText.toDoubleOrNull().takeIf { it != null && it >= 0.0 }
                    ?: run {
                        _state.update { it.copy(formErrorKind = MasterDataErrorKind.Validation) }
                        return
                    }
            }
            // Size is sent trimmed but in its original case.
            BulkGarmentEntry(row.size.trim(), productWeight, textiles, components)
        }

        // Unlike the single form, a non-batch mode sends an empty task list instead of null.
        val tasks = if (operationMode == "finished_garment_batch") {
            input.tasks.map { task ->
                val price = task.unitPrice.toDoubleOrNull()
                if (task.workName.isBlank() || price == null || price < 0.0 || input.tasksCurrency.isBlank()) {
                    _state.update { it.copy(formErrorKind = MasterDataErrorKind.Validation) }
                    return
                }
                GarmentTask(task.workName.trim(), price, input.tasksCurrency)
            }
        } else {
            emptyList()
        }

        _state.update { it.copy(isSubmitting = true, formErrorKind = null) }
        viewModelScope.launch {
            try {
                val response = ApiClient.mobileApi.createGarmentsBulk(
                    BulkGarmentRequest(
                        baseIdentifier = baseIdentifier,
                        nickname = nickname,
                        color = color,
                        entries = entries,
                        tasks = tasks,
                        imageFileIds = input.imageFileIds
                    )
                )
                _state.update {
                    // Each returned garment is upserted in turn, and new ones are prepended, so
                    // after folding, the last returned new garment sits first.
                    val merged = response.garments.fold(it.items) { current, garment -> upsert(current, garment) }
                    it.copy(isSubmitting = false, formMode = null, selectedItemDetail = null, items = merged, formErrorKind = null, stagedImageFileIds = emptyList())
                }
            } catch (error: Throwable) {
                _state.update { it.copy(isSubmitting = false, formErrorKind = classifyMasterDataError(error)) }
            }
        }
    }

    fun requestDelete(item: GarmentSummaryDto) {
        // Only records which garment to delete; the request waits for confirmDelete.
        _state.update { it.copy(deleteTarget = item, actionErrorKind = null) }
    }

    fun dismissDelete() {
        _state.update { it.copy(deleteTarget = null, actionErrorKind = null) }
    }

    fun confirmDelete() {
        // The target is captured before launching, so dismissing the dialog mid-request does not
        // change which id is deleted.
        val target = _state.value.deleteTarget ?: return
        if (_state.value.actionInFlight) return
        _state.update { it.copy(actionInFlight = true, actionErrorKind = null) }
        viewModelScope.launch {
            // On success the garment is removed from items locally by id instead of reloading; on
            // failure deleteTarget stays set, so the dialog can show the error.
            runCatching { ApiClient.mobileApi.deleteGarment(target.id) }
                .onSuccess {
                    _state.update {
                        it.copy(
                            actionInFlight = false,
                            deleteTarget = null,
                            actionErrorKind = null,
                            items = it.items.filterNot { item -> item.id == target.id }
                        )
                    }
                }
                .onFailure { error ->
                    _state.update { it.copy(actionInFlight = false, actionErrorKind = classifyMasterDataError(error)) }
                }
        }
    }

    /**
     * Replaces the garment with the same id in place, or prepends it if absent; for example, [A,
     * B] with B' gives [A, B'], and with C gives [C, A, B].
     */
    private fun upsert(list: List<GarmentSummaryDto>, item: GarmentSummaryDto): List<GarmentSummaryDto> {
        val index = list.indexOfFirst { it.id == item.id }
        return if (index >= 0) list.toMutableList().also { it[index] = item } else listOf(item) + list
    }

    private fun hasDuplicates(ids: List<String>): Boolean = ids.size != ids.toSet().size

    /**
     * Copies the summary fields out of a detail so that patch results can be upserted into the
     * list.
     */
    private fun GarmentDetailDto.toSummary() = GarmentSummaryDto(
        id = id,
        identifier = identifier,
        nickname = nickname,
        size = size,
        color = color,
        productWeightKg = productWeightKg,
        imageFileIds = imageFileIds,
        createdAt = createdAt,
        updatedAt = updatedAt
    )
}
