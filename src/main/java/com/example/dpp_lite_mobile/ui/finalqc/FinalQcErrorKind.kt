/*
 * Categories that a failed detail load or a failed shop-list load is mapped into.
 */
package com.example.dpp_lite_mobile.ui.finalqc

enum class FinalQcErrorKind { InvalidRequest, Unauthorized, Forbidden, ItemNotFound, Network, Unknown }
