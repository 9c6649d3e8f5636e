/*
 * Orders QC tasks by ascending sortOrder, and equal values compare as zero, so a stable sort keeps
 * them in their input order.
 */
package com.example.dpp_lite_mobile.ui.qctask

import com.example.dpp_lite_mobile.network.QcTaskDto
import java.util.Comparator
import kotlin.comparisons.compareValues

class TasksContentSortComparator <T>: Comparator<QcTaskDto> {
                            override fun compare(
                                a: QcTaskDto,
                                b: QcTaskDto
                            ): Int {
                                // With sortOrder 5 for a and 2 for b, this returns a positive
                                // value and places b first.
                                return compareValues(a.sortOrder,b.sortOrder)
                            }
                        }
