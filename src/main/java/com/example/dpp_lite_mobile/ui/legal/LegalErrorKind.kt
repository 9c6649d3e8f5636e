package com.example.dpp_lite_mobile.ui.legal

/** Kind of failure to report. */
enum class LegalErrorKind { Network, Server }
