/*
 * Holds one editable component row, keeping the count as raw text until it is read.
 */
package com.example.dpp_lite_mobile.ui.lb

import com.example.dpp_lite_mobile.network.LbComponentDto

/**
 * Черновик строки компонента. key — стабильный ключ строки.
 */
data class LbComponentLine(
    val key: Long,
    val component: LbComponentDto? = null,
    val count: String = "",
) {
    /**
     * " 3 " gives 3, while "0", "-2" or "x" give null.
     */
    val value: Int? get() = count.trim().toIntOrNull()?.takeIf { it > 0 }
    val isValid: Boolean get() = component != null && value != null
}
