/*
 * Shows AttendanceAdjustScreen inside DppLiteMobileTheme and AppNavWrapper, and ends the activity
 * when the screen's back callback fires.
 */
package com.example.dpp_lite_mobile.ui.attendanceadjust

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import com.example.dpp_lite_mobile.ui.common.AppNavWrapper
import com.example.dpp_lite_mobile.ui.theme.DppLiteMobileTheme

/**
 * 勤務区分調整メニュー 画面
 */
class AttendanceAdjustActivity : AppCompatActivity() {

    companion object {
        /**
         * Callers start this screen with this intent, which carries no extras, so the screen needs
         * no launch arguments.
         */
        fun newIntent(context: Context): Intent =
            Intent(context, AttendanceAdjustActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            DppLiteMobileTheme {
                AppNavWrapper {
                    // finish() closes this activity, so the screen's back action returns to the
                    // previous activity in the back stack.
                    AttendanceAdjustScreen(onBack = { finish() })
                }
            }
        }
    }
}
