package com.example.dpp_lite_mobile.ui.lb

/** An error the LB accounts area can surface. */
enum class LbAccountsError { Network, Unauthorized, Forbidden, NotFound, PhoneTaken, Validation, Unknown }
