/*
 * Checks under Robolectric that a Text inside DppLiteMobileTheme shows a resolved string resource.
 * It does this by composing that content and then finding its text on screen.
 */
package com.example.dpp_lite_mobile.ui.theme

import androidx.compose.material3.Text
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import com.example.dpp_lite_mobile.R
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ThemeTest {
    @get:Rule
    val compose = createComposeRule()

    @Test
    fun themeAndStringResourcesResolveInAnActivity() {
        compose.setContent { DppLiteMobileTheme { Text(stringResource(R.string.waste_method_landfill)) } }
        // The node is matched by its literal English text, so this passes only while
        // R.string.waste_method_landfill resolves to exactly "Landfill".
        compose.onNodeWithText("Landfill").assertExists()
    }
}
