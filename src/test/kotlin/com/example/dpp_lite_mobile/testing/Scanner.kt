package com.example.dpp_lite_mobile.testing

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import com.example.dpp_lite_mobile.ui.scan.PortraitCaptureActivity
import com.google.zxing.client.android.Intents
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf

/**
 * Hands [contents] back to the activity's open QR scan as the app's scanner activity returns it
 * (there is no camera here); null is a cancelled scan.
 */
fun Activity.returnScan(contents: String?) {
    val scan = shadowOf(this).nextStartedActivityForResult
    assertEquals(PortraitCaptureActivity::class.java.name, scan.intent.component?.className)
    val result = if (contents == null) Activity.RESULT_CANCELED else Activity.RESULT_OK
    shadowOf(this).receiveResult(scan.intent, result, Intent().putExtra(Intents.Scan.RESULT, contents))
}

/** Hands [payload] back once the screen has opened its scanner. */
fun ComposeTestRule.scan(scenario: ActivityScenario<out Activity>, payload: String) {
    waitUntil(20_000) {
        var open = false
        scenario.onActivity { open = shadowOf(it).peekNextStartedActivityForResult() != null }
        open
    }
    // The screen has drawn itself with its scanner open before the scan comes back.
    waitForIdle()
    scenario.onActivity { it.returnScan(payload) }
}

/** Scrolls the screen's list to the row that shows [text]. */
fun ComposeTestRule.scrollTo(text: String) = onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text))
