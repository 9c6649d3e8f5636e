package com.example.dpp_lite_mobile.ui.workschedule

import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.FgbWorkJobDto
import kotlinx.coroutines.flow.update

internal suspend fun FgbWorkJobsViewModel.openMaterialsRequest(job: FgbWorkJobDto) {
    try {
        val r = ApiClient.mobileApi.getFgbWorkJobMaterials(job.id)
        // On success the whole dialog context is replaced with fresh data, clearing any earlier
        // loading or failure flags, unless the dialog was dismissed or now shows another job.
        _state.update {
            if (it.materialsContext?.jobId != job.jobId) return@update it
            it.copy(
                materialsContext =
                    MaterialsDialogContext(
                        jobId = r.jobId.ifBlank { job.jobId },
                        loading = false,
                        loadFailed = false,
                        requiredQuantity = r.quantity,
                        materials = r.materials,
                    ),
            )
        }
    } catch (e: Throwable) {
        // On failure the existing context is kept and marked failed; with no context, or one for
        // another job, it stays as it is.
        _state.update {
            if (it.materialsContext?.jobId != job.jobId) return@update it
            val mc = it.materialsContext
            it.copy(
                materialsContext =
                    mc?.copy(
                        loading = false,
                        loadFailed = true,
                    ),
            )
        }
    }
}
