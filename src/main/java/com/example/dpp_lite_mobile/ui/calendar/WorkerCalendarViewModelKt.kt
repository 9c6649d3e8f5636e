package com.example.dpp_lite_mobile.ui.calendar

import com.example.dpp_lite_mobile.network.CalendarCounts
import com.example.dpp_lite_mobile.network.CalendarJobDto
import com.example.dpp_lite_mobile.network.FgbWorkJobDto

/** Adapt the worker FGB assignment shape to the shared CalendarJobDto. */
internal fun FgbWorkJobDto.toCalendarJob(): CalendarJobDto = CalendarJobDto(
    id = id,
    jobId = jobId,
    scheduledDate = scheduledDate,
    garmentIdentifier = garmentIdentifier,
    garmentAlias = garmentAlias,
    garmentSize = garmentSize,
    counts = CalendarCounts(
        total = counts?.total ?: 0,
        pending = counts?.pending ?: 0,
        inProgress = counts?.inProgress ?: 0,
        qcFailed = counts?.qcFailed ?: 0,
        completed = counts?.completed ?: 0,
    ),
    items = emptyList(),
    createdAt = createdAt,
    updatedAt = updatedAt,
)
