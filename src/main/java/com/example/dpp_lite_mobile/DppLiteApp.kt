package com.example.dpp_lite_mobile

import android.app.Application
import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.ui.settings.FontScaleManager
import com.example.dpp_lite_mobile.ui.settings.LocaleHelper

/**
 * Application entry point that sets up app-wide helpers on start.
 */
class DppLiteApp : Application() {
    /**
     * Runs once per process before any activity starts, so these helpers are ready before the
     * first screen is shown.
     */
    override fun onCreate() {
        super.onCreate()

        // Initialize the centralized API client with the application context.
        ApiClient.initialize(this)

        // Ensure that a language preference is selected.
        LocaleHelper.ensureLanguageSelected()

        // Initialize font scale management.
        FontScaleManager.init(this)
    }
}
