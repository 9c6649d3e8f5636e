package com.example.dpp_lite_mobile.ui.qctask

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.example.dpp_lite_mobile.network.QcTaskDto

class TasksContentItemContent(
                    private val items: List<Any?>,
                    private val verdicts: Map<String, QcVerdict>,
                    private val submitting: Boolean,
                    private val onSetVerdict: (taskId: String, verdict: QcVerdict) -> Unit
                ) :
                    @Composable LazyItemScope.(Int) -> Unit {
                    @Composable
                    override fun invoke(
                        p1: LazyItemScope,
                        index: Int
                    ) {
                        // The cast throws unless every element is a QcTaskDto.
                        val task = items[index] as QcTaskDto
                        QcTaskRow(
                            task = task,
                            verdict = verdicts[task.id],
                            enabled = !submitting,
                            onSetVerdict = remember(onSetVerdict, task) {
                                TasksContentVerdictCallback(onSetVerdict, task)
                            }
                        )
                    }
                }
