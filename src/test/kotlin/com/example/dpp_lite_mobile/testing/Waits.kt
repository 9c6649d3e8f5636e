package com.example.dpp_lite_mobile.testing

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/**
 * The waits of the UI tests: the stand-in's replies come back through the main looper, which the
 * test's thread has to run, so each wait runs it before it looks. 20 s at most.
 */
fun ComposeTestRule.waitFor(matcher: SemanticsMatcher) = waitUntil(20_000) {
    ShadowLooper.idleMainLooper()
    onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty()
}

fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) = waitFor(hasText(text, substring))

fun ComposeTestRule.waitUntilGone(matcher: SemanticsMatcher) = waitUntil(20_000) {
    ShadowLooper.idleMainLooper()
    onAllNodes(matcher).fetchSemanticsNodes().isEmpty()
}

fun ComposeTestRule.waitForToast(text: String) = waitUntil(20_000) {
    ShadowLooper.idleMainLooper()
    ShadowToast.getTextOfLatestToast() == text
}
