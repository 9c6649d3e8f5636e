/*
 * The kinds of scan failure the UI tells apart.
 */
package com.example.dpp_lite_mobile.ui.scan

enum class ScanErrorKind { Unauthorized, NotFound, InvalidRequest, Network, Unknown }
