package com.example.dpp_lite_mobile.ui.home

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.example.dpp_lite_mobile.R

/** The shown name of an account's role; a role the app doesn't know shows as the server sends it. */
@Composable
fun roleDisplay(role: String): String = when (role) {
    "worker" -> stringResource(R.string.role_worker)
    "shopWorker" -> stringResource(R.string.role_shop_worker)
    "supervisor" -> stringResource(R.string.role_supervisor)
    "manager" -> stringResource(R.string.role_manager)
    "generalManager" -> stringResource(R.string.role_general_manager)
    "admin" -> stringResource(R.string.role_admin)
    else -> role
}
