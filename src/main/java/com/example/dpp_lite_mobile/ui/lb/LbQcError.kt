package com.example.dpp_lite_mobile.ui.lb

/** Domain-classified failure for an LB QC-completion submit. */
enum class LbQcError {
  /**
   * Domain failures of the submit itself, apart from transport (Network) and unclassified
   * (Unknown) failures.
   */
  BundleNotFound,
  MissingTasks,
  EmptyPcs,
  TasksNotInBundle,
  TaskNotTracked,
  TaskUnassigned,
  ExceedsBundlePcs,
  QcTaskNotFound,
  QcTaskNotInBundle,
  QcTaskNotQc,
  QcAssigneeNotFound,

  /** No route to the API (transport failure). */
  Network,

  /** Anything else. */
  Unknown,
}
