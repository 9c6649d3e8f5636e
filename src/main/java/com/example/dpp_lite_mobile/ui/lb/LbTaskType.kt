/*
 * Defines five task types, each pairing a flag name with label and description string resources
 * and a tint colour. The companion's of() reduces a template item's boolean flags to at most one
 * type, checking them in its own priority order rather than in declaration order.
 */
package com.example.dpp_lite_mobile.ui.lb

import androidx.annotation.StringRes
import androidx.compose.ui.graphics.Color
import com.example.dpp_lite_mobile.R
import com.example.dpp_lite_mobile.network.LbTemplateItemDto

/**
 * The task types a line-balancing template item can be flagged with.
 * [field] names the matching flag on [com.example.dpp_lite_mobile.network.LbTemplateItemDto].
 */
enum class LbTaskType(
    val field: String,
    @param:StringRes val labelRes: Int,
    @param:StringRes val descriptionRes: Int,
    val tint: Color
) {
    /**
     * Shares its tint with PACKING, so the colour alone does not tell these two types apart.
     */
    QR_SCAN_TRACKED(
        "qrScanTracked",
        R.string.lb_task_type_qr_label,
        R.string.lb_task_type_qr_desc,
        Color(0xFF1A75FF)
    ),
    QC(
        "isQcTask",
        R.string.lb_task_type_qc_label,
        R.string.lb_task_type_qc_desc,
        Color(0xFFB45309)
    ),
    BARTACK(
        "isBartackTask",
        R.string.lb_task_type_bartack_label,
        R.string.lb_task_type_bartack_desc,
        Color(0xFFA21CAF)
    ),
    IRONING(
        "isIroningTask",
        R.string.lb_task_type_ironing_label,
        R.string.lb_task_type_ironing_desc,
        Color(0xFFE11D48)
    ),
    PACKING(
        "isPackingTask",
        R.string.lb_task_type_packing_label,
        R.string.lb_task_type_packing_desc,
        Color(0xFF1A75FF)
    );

    companion object {
        // First matching flag wins; null when the item carries none of them.
        fun of(item: LbTemplateItemDto): LbTaskType? = when {
            // Packing is tested before QC, so an item with both isPackingTask and isQcTask true
            // resolves to PACKING.
            item.isPackingTask     -> PACKING
            item.isQcTask          -> QC
            item.isBartackTask     -> BARTACK
            item.isIroningTask     -> IRONING
            // Tested last, so an item that is QR-tracked and also, say, a bartack task resolves to
            // BARTACK, never QR_SCAN_TRACKED.
            item.qrScanTracked     -> QR_SCAN_TRACKED
            else                   -> null
        }
    }
}
