/*
 * Orders detail tasks by ascending sortOrder; compareValues places null before any value.
 */
package com.example.dpp_lite_mobile.ui.finalqc

import com.example.dpp_lite_mobile.network.QcDetailTaskDto

import kotlin.comparisons.compareValues

internal val DetailTaskSortOrder = Comparator<QcDetailTaskDto> { a, b -> compareValues(a.sortOrder, b.sortOrder) }
