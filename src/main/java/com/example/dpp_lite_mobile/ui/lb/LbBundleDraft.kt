package com.example.dpp_lite_mobile.ui.lb

/**
 * Черновик строки бандла. Аналог [LbComponentLine]:
 * валидация на лету, key — стабильный ключ строки.
 */
data class LbBundleDraft(
    val key: Long,
    val id: String? = null,
    val bundleId: String = "",
    val bundleNumber: Int = 0,
    val pcs: String = "",
    val cuttingTableNo: String = "",
    val createdAt: String = "",
    val author: LbRowAuthor = LbRowAuthor.Unsaved,
) {
    /**
     * Surrounding spaces are trimmed, so " 12 " gives 12. Blank, non-numeric, zero, negative or
     * out-of-Int-range text gives null.
     */
    val pcsValue: Int? get() = pcs.trim().toIntOrNull()?.takeIf { it > 0 }
    fun isValid(): Boolean = pcsValue != null && cuttingTableNo.isNotBlank()
}
