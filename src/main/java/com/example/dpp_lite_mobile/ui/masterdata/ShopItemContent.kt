package com.example.dpp_lite_mobile.ui.masterdata

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.example.dpp_lite_mobile.network.FgbShopDto

/** Item content for the shops list: a row whose edit/delete callbacks are bound to its item. */
class ShopItemContent(
  private val items: List<FgbShopDto>,
  private val onEdit: (FgbShopDto) -> Unit,
  private val onDelete: (FgbShopDto) -> Unit,
) {
  @Composable
  public operator fun invoke(
    scope: LazyItemScope,
    index: Int,
  ) {
    val item = items[index]
    // Keyed on both callback and item, so the row gets the same lambda across recompositions and a
    // new one when either changes; delete works the same way.
    val onEditItem = remember(onEdit, item) { { onEdit(item) } }
    val onDeleteItem = remember(onDelete, item) { { onDelete(item) } }
    ShopRow(item, onEditItem, onDeleteItem)
  }
}
