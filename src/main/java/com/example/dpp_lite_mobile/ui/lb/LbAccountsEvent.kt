package com.example.dpp_lite_mobile.ui.lb

/** Result of a completed account action. */
enum class LbAccountsEvent { Created, Updated, Deleted, PasswordReset }
