package com.example.dpp_lite_mobile.ui.calendar

/** Why a calendar or today's-jobs load failed. */
enum class CalendarErrorKind { Unauthorized, InvalidRequest, Network, Unknown }
