/*
 * Tells the shop form dialog whether it adds a new shop or edits one.
 */
package com.example.dpp_lite_mobile.ui.masterdata

import com.example.dpp_lite_mobile.network.FgbShopDto

/** Mode dialog form (Tambah/Edit). */
sealed interface ShopFormMode {
    data object Create : ShopFormMode
    /**
     * Holds the existing shop that the form edits.
     */
    data class Edit(val item: FgbShopDto) : ShopFormMode
}
