/*
 * Names of completed template and item actions, carried in LbTasksUiState.event.
 */
package com.example.dpp_lite_mobile.ui.lb

enum class LbTasksEvent {
  TemplateCreated,
  TemplateRenamed,
  TemplateDeleted,
  TemplateDuplicated,
  ItemSaved,
  ItemDeleted,
  Reordered,
}
