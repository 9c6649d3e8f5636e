/*
 * Orders reviewed tasks by ascending sortOrder.
 */
package com.example.dpp_lite_mobile.ui.qctask

import com.example.dpp_lite_mobile.network.QcReviewedTaskDto
import java.util.Comparator
import kotlin.comparisons.compareValues

class DoneStepSortComparator <T>: Comparator<QcReviewedTaskDto> {
                            override fun compare(
                                a: QcReviewedTaskDto,
                                b: QcReviewedTaskDto
                            ): Int {
                                // compareValues returns a negative, zero or positive result, so
                                // sortOrder 1 against 3 gives a negative value and a comes first;
                                // a null sortOrder sorts before any non-null one.
                                return compareValues(a.sortOrder,b.sortOrder)
                            }
                        }
