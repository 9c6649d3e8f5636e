package com.example.dpp_lite_mobile.ui.lb

import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/** An ISO time as "yyyy-MM-dd HH:mm" on the device's clock; text that doesn't parse is cut to 16 characters. */
fun shortDateTime(iso: String): String =
    runCatching {
        OffsetDateTime.parse(iso).atZoneSameInstant(ZoneId.systemDefault())
            .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))
    }.getOrElse { iso.take(16).replace('T', ' ') }
