/*
 * Orders scan tasks ascending by their sortOrder field using compareValues.
 */
package com.example.dpp_lite_mobile.ui.calendar

import com.example.dpp_lite_mobile.network.ScanTaskDto

class SortOrderComparator : Comparator<ScanTaskDto> {
    override fun compare(a: ScanTaskDto, b: ScanTaskDto): Int = compareValues(a.sortOrder, b.sortOrder)
}
