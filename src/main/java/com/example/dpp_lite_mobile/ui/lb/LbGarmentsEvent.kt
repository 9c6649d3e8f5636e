/*
 * Three kinds of change to a garment: created, updated or deleted.
 */
package com.example.dpp_lite_mobile.ui.lb

enum class LbGarmentsEvent {
    Created,
    Updated,
    Deleted,
}
