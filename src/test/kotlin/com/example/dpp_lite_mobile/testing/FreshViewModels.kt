package com.example.dpp_lite_mobile.testing

import androidx.lifecycle.ViewModelProvider

/**
 * Robolectric gives each test a new Application, but lifecycle's AndroidViewModelFactory keeps the
 * first one it saw in a static, so a later test's ViewModels would read an earlier test's stored
 * session. Call before a test's screens are shown.
 */
fun freshViewModelFactory() {
    ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
        .apply { isAccessible = true }
        .set(null, null)
}
