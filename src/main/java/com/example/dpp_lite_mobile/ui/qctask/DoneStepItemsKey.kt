/*
 * Turns a per-task key function into an index-based one for a lazy list; Compose rejects duplicate
 * keys, so key must give each reviewed task a distinct value.
 */
package com.example.dpp_lite_mobile.ui.qctask

import com.example.dpp_lite_mobile.network.QcReviewedTaskDto

class DoneStepItemsKey(private val key: (item: QcReviewedTaskDto) -> Any, private val items: List<QcReviewedTaskDto>) :
                        Function1<Int, Any> {
                        override fun invoke(index: Int): Any {
                            return key(items[index])
                        }
                    }
