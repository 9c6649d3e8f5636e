/*
 * Renders one entry of a string list as a bulleted line of muted body text, shaped as a lazy list
 * item's content.
 */
package com.example.dpp_lite_mobile.ui.workcontrol

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * 录工成功页列表项内容：渲染字符串列表条目
 */
internal class ResultStepBulletText(
    private val items: List<String>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        Text(
            text = "• ${items[index]}",
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}
