/*
 * Immutable state of the task-template screen: the template list with its search query, the open
 * template's items and selection, loading and submit flags, errors, and the last action event. The
 * filtered and all-selected views are recomputed on each read.
 */
package com.example.dpp_lite_mobile.ui.lb

import com.example.dpp_lite_mobile.network.LbTaskTemplateDto
import com.example.dpp_lite_mobile.network.LbTemplateItemDto

data class LbTasksUiState(
  val loading: Boolean = false,
  val templates: List<LbTaskTemplateDto> = emptyList(),
  val query: String = "",
  val loadError: LbInventoryError? = null,
  val openTemplate: LbTaskTemplateDto? = null,
  val items: List<LbTemplateItemDto> = emptyList(),
  val itemsLoading: Boolean = false,
  val submitting: Boolean = false,
  val actionError: LbInventoryError? = null,
  val event: LbTasksEvent? = null,
  val selectedItemIds: Set<String> = emptySet(),
) {
  val visibleTemplates: List<LbTaskTemplateDto>
    get() {
      // A blank or whitespace-only query shows every template; otherwise names match by
      // case-insensitive substring, e.g. " shirt " matches "Blue Shirt".
      val trimmed = query.trim()
      return if (trimmed.isEmpty()) templates else templates.filter { it.name.contains(trimmed, ignoreCase = true) }
    }

  /**
   * Compares sizes, not contents: 3 items with 3 selected ids gives true; an empty items list
   * always gives false.
   */
  val allItemsSelected: Boolean
    get() = items.isNotEmpty() && selectedItemIds.size == items.size
}
