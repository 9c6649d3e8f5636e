/*
 * Adapts a per-task content-type function to the index-based form a lazy list asks for, looking up
 * each index in the captured list.
 */
package com.example.dpp_lite_mobile.ui.qctask

import com.example.dpp_lite_mobile.network.QcReviewedTaskDto

class DoneStepItemsContentType(private val contentType: (item: QcReviewedTaskDto) -> Any?, private val items: List<QcReviewedTaskDto>) :
                        Function1<Int, Any?> {
                        override fun invoke(index: Int): Any? {
                            return contentType(items[index])
                        }
                    }
