/*
 * Orders task DTOs by ascending sortOrder, relying entirely on compareValues.
 */
package com.example.dpp_lite_mobile.ui.workschedule

import com.example.dpp_lite_mobile.network.FgbWorkJobItemTaskDto

/**
 * Sortiert Aufgaben aufsteigend nach ihrer Sortierreihenfolge.
 */
class ChildJobSortOrderComparator<T> : Comparator<FgbWorkJobItemTaskDto> {
    /**
     * The result is negative when o sorts first; compareValues ranks a null before any non-null
     * value, e.g. null before 1.
     */
    override fun compare(
        o: FgbWorkJobItemTaskDto,
        o1: FgbWorkJobItemTaskDto
    ): Int = compareValues(o.sortOrder, o1.sortOrder)
}
