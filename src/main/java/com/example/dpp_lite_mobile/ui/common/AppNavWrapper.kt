package com.example.dpp_lite_mobile.ui.common

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Hosts a secondary activity's screen under edge-to-edge drawing: with [padNavigationBar] its
 * content stays above the system navigation bar; screens that inset themselves pass false.
 */
@Composable
fun AppNavWrapper(padNavigationBar: Boolean = true, content: @Composable () -> Unit) {
    Box(Modifier.fillMaxSize().then(if (padNavigationBar) Modifier.navigationBarsPadding() else Modifier)) {
        content()
    }
}
