/*
 * Adapts a per-task content-type function to the index-based form a lazy list uses, reading each
 * task from the captured list by its index.
 */
package com.example.dpp_lite_mobile.ui.qctask

import com.example.dpp_lite_mobile.network.QcTaskDto

class TasksContentItemsContentType(private val contentType: (item: QcTaskDto) -> Any?, private val items: List<QcTaskDto>) :
                        Function1<Int, Any?> {
                        override fun invoke(index: Int): Any? {
                            return contentType(items[index])
                        }
                    }
