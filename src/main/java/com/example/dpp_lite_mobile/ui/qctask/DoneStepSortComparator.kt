package com.example.dpp_lite_mobile.ui.qctask

import com.example.dpp_lite_mobile.network.QcReviewedTaskDto
import java.util.Comparator
import kotlin.comparisons.compareValues

class DoneStepSortComparator <T>: Comparator<QcReviewedTaskDto> {
                            override fun compare(
                                p1: QcReviewedTaskDto,
                                p2: QcReviewedTaskDto
                            ): Int {
                                // Ascending by sortOrder; compareValues puts null before any
                                // value, and equal orders return 0.
                                return compareValues(p1.sortOrder,p2.sortOrder)
                            }
                        }
