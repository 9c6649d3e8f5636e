/*
 * Holds the shops screen state in three groups: the loaded list, the add/edit form, and a pending
 * delete, each with its own progress flag and error.
 */
package com.example.dpp_lite_mobile.ui.masterdata

import com.example.dpp_lite_mobile.network.FgbShopDto

/**
 * By default there are no items, isLoading is true, no form is open and nothing is marked for
 * deletion.
 */
data class ShopsUiState(
  val items: List<FgbShopDto> = emptyList(),
  val isLoading: Boolean = true,
  val loadError: MasterDataErrorKind? = null,
  val formMode: ShopFormMode? = null,
  val isSubmitting: Boolean = false,
  val formError: MasterDataErrorKind? = null,
  val deleteTarget: FgbShopDto? = null,
  val actionInFlight: Boolean = false,
  val actionError: MasterDataErrorKind? = null,
)
