package com.example.dpp_lite_mobile.ui.workcontrol

import com.example.dpp_lite_mobile.network.AccountDto
import com.example.dpp_lite_mobile.network.FgbWorkJobDto
import com.example.dpp_lite_mobile.network.RecordWorkerResponse
import com.example.dpp_lite_mobile.network.UserGroupDto

/**
 * Backing state for [RecordWorkerScreen].
 */
data class RecordWorkerUiState(
    val step: RecordStep = RecordStep.SelectWorker,
    val accounts: List<AccountDto> = emptyList(),
    val groups: List<UserGroupDto> = emptyList(),
    val accountsLoading: Boolean = false,
    val accountsError: RecordWorkerErrorKind? = null,
    val selectedWorker: AccountDto? = null,
    val jobs: List<FgbWorkJobDto> = emptyList(),
    val jobsLoading: Boolean = false,
    val jobsError: RecordWorkerErrorKind? = null,
    val selectedJob: FgbWorkJobDto? = null,
    /** Work names available for [selectedJob]. */
    val workNames: List<String> = emptyList(),
    val tasksLoading: Boolean = false,
    val tasksError: RecordWorkerErrorKind? = null,
    val selectedWorkNames: Set<String> = emptySet(),
    /** Most recently scanned QR. */
    val qrUuid: String? = null,
    /** `true` means the scanner should be launched. */
    val pendingScanLaunch: Boolean = false,
    val submitting: Boolean = false,
    val submitError: RecordWorkerErrorKind? = null,
    /** Response of a successful submit. */
    val lastResponse: RecordWorkerResponse? = null,
)
