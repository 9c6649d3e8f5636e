/*
 * Failure categories the item history view model assigns to a failed fetch.
 */
package com.example.dpp_lite_mobile.ui.itemhistory

enum class ItemHistoryError { Unauthorized, NotFound, Network, Unknown }
