/*
 * Hosts the QC task review screen inside the app theme and navigation wrapper, and finishes the
 * activity when the screen asks to go back; callers start it with the intent from newIntent.
 */
package com.example.dpp_lite_mobile.ui.qctask

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import com.example.dpp_lite_mobile.ui.common.AppNavWrapper
import com.example.dpp_lite_mobile.ui.theme.DppLiteMobileTheme

class QcTaskReviewActivity : AppCompatActivity() {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Runs before setContent so the Compose content is laid out behind the system bars.
		enableEdgeToEdge()

		setContent {
			DppLiteMobileTheme {
				AppNavWrapper {
					QcTaskReviewScreen(onBack = { finish() })
				}
			}
		}
	}

	companion object {
		fun newIntent(context: Context): Intent = Intent(context, QcTaskReviewActivity::class.java)
	}
}
