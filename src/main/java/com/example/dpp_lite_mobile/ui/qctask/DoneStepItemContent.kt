/*
 * Renders one reviewed-task row of a lazy list from an untyped item list.
 */
package com.example.dpp_lite_mobile.ui.qctask

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.example.dpp_lite_mobile.network.QcReviewedTaskDto

/**
 * The list must hold only QcReviewedTaskDto values, because any other element makes the cast
 * throw.
 */
fun DoneStepItemContent(items: List<Any?>): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val task = items[index] as QcReviewedTaskDto
    ResultTaskRow(task)
}
