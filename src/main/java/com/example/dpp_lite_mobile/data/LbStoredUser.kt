package com.example.dpp_lite_mobile.data

/** Сохранённый пользователь мобильной ЛБ-сессии. */
data class LbStoredUser(
    val userId: String,
    val employeeNumber: Int,
    val name: String,
    val phoneNumber: String,
    val position: String? = null,
    val role: String? = null,
    val groupName: String? = null,
    val lineId: String? = null,
    val slotId: String? = null,
    val personalRate: Long = 0,
    val baseSalary: Long = 0,
    val profileImageId: String? = null,
    /** Задан ли у пользователя пароль. */
    val passwordSet: Boolean = true,
    val countryCode: String? = null,
    /** Мобильные права пользователя. */
    val permissions: LbMobilePermissions = LbMobilePermissions.UNRESTRICTED
)
