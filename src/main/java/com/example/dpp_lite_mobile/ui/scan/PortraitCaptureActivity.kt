/*
 * Runs the barcode capture screen with its own portrait layout, the app's chosen language and an
 * optional cancel button. The base context is swapped before the activity starts, so on older
 * Android versions resources resolve in the app locale. The initializeContent override then
 * inflates the layout, pads the bottom panel for the navigation bar, sets up the cancel button
 * from an intent extra, and hands the scanner view back to the capture base class.
 */
package com.example.dpp_lite_mobile.ui.scan

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.LocaleList
import android.view.View
import android.widget.Button
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.example.dpp_lite_mobile.R
import com.journeyapps.barcodescanner.CaptureActivity
import com.journeyapps.barcodescanner.DecoratedBarcodeView

class PortraitCaptureActivity : CaptureActivity() {

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(withAppLocale(newBase))
    }

    // Below API 33 the app-selected locale is applied to the base context by hand.
    private fun withAppLocale(base: Context): Context {
        // From API 33 the platform applies per-app locales itself, so the context is left
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) return base
        val tags = AppCompatDelegate.getApplicationLocales().toLanguageTags()
        // An empty tag list means no app locale was chosen, so the system locale stays.
        if (tags.isEmpty()) return base
        val config = Configuration(base.resources.configuration)
        config.setLocales(LocaleList.forLanguageTags(tags))
        return base.createConfigurationContext(config)
    }

    override fun initializeContent(): DecoratedBarcodeView {
        setContentView(R.layout.activity_portrait_capture)
        applyBottomPanelInset()
        setUpCancelButton()
        return findViewById<DecoratedBarcodeView>(R.id.zxing_barcode_scanner)!!
    }

    // Keeps the bottom panel above the navigation bar.
    private fun applyBottomPanelInset() {
        val panel = findViewById<LinearLayout>(R.id.scan_bottom_panel)!!
        // Read once outside the listener, so each insets pass adds the bar height to the layout's
        // own padding rather than stacking on the last result.
        val basePadding = panel.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(panel) { view, insets ->
            val bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, basePadding + bottom)
            insets
        }
    }

    private fun setUpCancelButton() {
        val label = intent?.getStringExtra(EXTRA_CANCEL_LABEL)
        // With no label, the guide text stays and the button keeps its layout visibility.
        if (label.isNullOrEmpty()) return
        findViewById<View>(R.id.scan_guide_text)!!.visibility = View.GONE
        findViewById<Button>(R.id.scan_cancel_button)!!.apply {
            text = label
            visibility = View.VISIBLE
            setOnClickListener {
                // The caller receives RESULT_CANCELED with no scan data.
                setResult(android.app.Activity.RESULT_CANCELED)
                finish()
            }
        }
    }

    companion object {
        const val EXTRA_CANCEL_LABEL = "dpp_cancel_label"
    }
}
