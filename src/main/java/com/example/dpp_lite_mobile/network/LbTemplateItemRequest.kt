package com.example.dpp_lite_mobile.network

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable

/**
 * LB テンプレ工程の 1 項目分のリクエスト。
 *
 * 省略可能な項目も既定値のまま常に送る。
 *
 * @property electricityWatts 消費電力 (W)。
 * @property masterEquipmentId 設備の id。
 * @property qrScanTracked QR スキャン対象かどうか。
 * @property isQcTask / isPackingTask / isBartackTask / isIroningTask 工程種別の判定用フラグ。
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class LbTemplateItemRequest(
    val name: String,
    val unitPrice: Long,
    @EncodeDefault val electricityWatts: Int? = null,
    @EncodeDefault val waterLiters: Double? = null,
    @EncodeDefault val masterEquipmentId: String? = null,
    @EncodeDefault val qrScanTracked: Boolean = false,
    @EncodeDefault val isQcTask: Boolean = false,
    @EncodeDefault val isPackingTask: Boolean = false,
    @EncodeDefault val isBartackTask: Boolean = false,
    @EncodeDefault val isIroningTask: Boolean = false,
)
