package com.example.dpp_lite_mobile.data

import android.content.Context
import com.example.dpp_lite_mobile.network.ApiClient

/**
 * Перед выходом завершает активную смену. Ошибку clock-out сознательно
 * проглатываем, чтобы выход из приложения не зависел от неё.
 */
suspend fun clockOutForLogout(context: Context) {
    val api = ApiClient.mobileApi
    val lbUser = LbSessionStore.get(context)
    // Without an LB session the shared attendance endpoints are used; with one, the LB endpoints
    // are used.
    if (lbUser == null) {
        runCatching {
            // Нет ЛБ-сессии — проверяем общую смену и при активном
            // clock-in завершаем её здесь.
            val attendance = api.getTodayAttendance()
            val status = attendance.attendance.status
            // A paused shift also counts as open and is closed.
            if (status == "clocked_in" || status == "paused") {
                api.clockOut()
            }
        }
    } else {
        runCatching {
            val state = api.lbGetAttendanceStatus()
            if (state.clockedIn) {
                api.lbClockOut()
            }
        }
    }
}
