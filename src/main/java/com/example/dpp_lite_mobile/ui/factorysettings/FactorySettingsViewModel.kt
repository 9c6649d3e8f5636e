/*
 * Loads the factory settings and saves edits one field at a time, publishing everything through
 * one state flow. refresh fetches the settings, and every setter goes through update, which
 * applies one change to the loaded settings and PATCHes the full field set. Both calls pick the LB
 * or plain endpoint by checking for a stored LB session when they run. update does nothing until a
 * load has filled settings, and it starts no new save while one is marked as running.
 */
package com.example.dpp_lite_mobile.ui.factorysettings

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.dpp_lite_mobile.data.LbSessionStore
import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.network.FactorySettings
import com.example.dpp_lite_mobile.network.PatchFactorySettingsRequest
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import retrofit2.HttpException
import java.io.IOException

/**
 * 「工厂设置」页的 ViewModel：载入工厂设置，并按字段逐个保存修改。
 */
class FactorySettingsViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Single source of the UI state; every write uses the flow's atomic update with copy, so other
     * fields are never lost.
     */
    private val _state = MutableStateFlow(FactorySettingsUiState())
    val state: StateFlow<FactorySettingsUiState> = _state.asStateFlow()

    /// 是否存在 LB 会话；存在时改用 LB 端点。
    private val isLb: Boolean get() = LbSessionStore.get(getApplication()) != null

    /**
     * 载入工厂设置。正在加载时忽略重复调用；失败时记录到 [FactorySettingsUiState.loadError]。
     */
    fun refresh() {
        // A call made while a load is in flight returns at once instead of starting a second
        // request.
        if (_state.value.isLoading) return
        _state.update { it.copy(isLoading = true, loadError = null) }
        viewModelScope.launch {
            try {
                // isLb is read on each call, so a session stored or cleared between calls switches
                // the endpoint.
                val response = if (isLb) {
                    ApiClient.mobileApi.lbGetFactorySettings()
                } else {
                    ApiClient.mobileApi.getFactorySettings()
                }
                _state.update {
                    it.copy(
                        isLoading = false,
                        settings = response.settings,
                        loadError = null,
                    )
                }
            } catch (e: Throwable) {
                // Only isLoading and loadError change here, so settings from an earlier load stay
                // on screen.
                _state.update { it.copy(isLoading = false, loadError = classify(e)) }
            }
        }
    }

    /// 每个字段的 setter，各自触发一次 PATCH。

    fun setWorkerType(value: String?) {
        update(FactoryField.WorkerType) { it.copy(workerType = value) }
    }

    fun setPaymentBasis(value: String?) {
        update(FactoryField.PaymentBasis) { it.copy(paymentBasis = value) }
    }

    fun setWeeklyWorkingHours(value: String?) {
        update(FactoryField.WeeklyWorkingHours) { it.copy(weeklyWorkingHours = value) }
    }

    fun setAgeConfirmation(value: String?) {
        update(FactoryField.AgeConfirmation) { it.copy(ageConfirmation = value) }
    }

    fun setEmploymentContract(value: String?) {
        update(FactoryField.EmploymentContract) { it.copy(employmentContract = value) }
    }

    fun setFacilityNumber(value: String) {
        // 去掉首尾空白后保存。
        update(FactoryField.FacilityNumber) { it.copy(facilityNumber = value.trim()) }
    }

    fun setFactoryName(value: String) {
        // 同 setFacilityNumber：去掉首尾空白后保存。
        update(FactoryField.FactoryName) { it.copy(factoryName = value.trim()) }
    }

    fun setCountryCode(value: String?) {
        update(FactoryField.Country) { it.copy(countryCode = value) }
    }

    fun dismissSaveError() {
        _state.update { it.copy(saveError = null) }
    }

    /**
     * 对当前设置应用 [mutate] 并以 PATCH 保存。尚未载入设置或已有保存进行中时不做任何事
     * （[FactorySettingsUiState.updatingField]）。成功后用返回的设置替换；失败保留原设置并记录 saveError。
     */
    private fun update(field: FactoryField, mutate: (FactorySettings) -> FactorySettings) {
        // Until refresh succeeds, settings is null and edits are dropped without any error.
        val current = _state.value.settings ?: return
        // An edit made while a save is marked as running is discarded, not queued.
        if (_state.value.updatingField != null) return
        val updated = mutate(current)
        // The request carries every field of the mutated copy, not just the changed one, with null
        // as the first argument.
        val body = PatchFactorySettingsRequest(
            null,
            updated.workerType,
            updated.paymentBasis,
            updated.weeklyWorkingHours,
            updated.ageConfirmation,
            updated.employmentContract,
            updated.facilityNumber,
            updated.factoryName,
            updated.countryCode,
        )
        viewModelScope.launch {
            // Records which field is saving for the UI and clears any earlier save error.
            _state.update { it.copy(updatingField = field, saveError = null) }
            try {
                val response = if (isLb) {
                    ApiClient.mobileApi.lbPatchFactorySettings(body)
                } else {
                    ApiClient.mobileApi.patchFactorySettings(body)
                }
                // The server's returned settings replace local state, so the mutated copy is shown
                // only after a successful save.
                _state.update {
                    it.copy(
                        settings = response.settings,
                        updatingField = null,
                        saveError = null,
                    )
                }
            } catch (e: Throwable) {
                // 保存失败：保留原设置，记录错误。
                _state.update { it.copy(updatingField = null, saveError = classify(e)) }
            }
        }
    }

    /**
     * Maps failures to UI error kinds, for example 400 to Validation, 404 to Unknown, and an
     * IOException such as a timeout to Network.
     */
    private fun classify(e: Throwable): FactorySettingsErrorKind = when (e) {
        is HttpException -> when (e.code()) {
            400 -> FactorySettingsErrorKind.Validation
            401 -> FactorySettingsErrorKind.Unauthorized
            403 -> FactorySettingsErrorKind.Forbidden
            else -> FactorySettingsErrorKind.Unknown
        }
        is IOException -> FactorySettingsErrorKind.Network
        else -> FactorySettingsErrorKind.Unknown
    }
}
