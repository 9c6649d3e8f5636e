/*
 * Enumerates the eight categories an assign failure can be sorted into.
 */
package com.example.dpp_lite_mobile.ui.lb

/** Klasifikasi error assign. */
enum class LbAssignError {
    NoGroup,
    BundleNotFound,
    TasksNotInBundle,
    CrossGroup,
    AssigneeNotFound,
    Network,
    Validation,
    Unknown,
}
