package com.example.dpp_lite_mobile.ui.qctask

import com.example.dpp_lite_mobile.network.QcTaskDto
import java.util.Comparator
import kotlin.comparisons.compareValues

class TasksContentSortComparator <T>: Comparator<QcTaskDto> {
                            override fun compare(
                                p1: QcTaskDto,
                                p2: QcTaskDto
                            ): Int {
                                return compareValues(p1.sortOrder,p2.sortOrder)
                            }
                        }
