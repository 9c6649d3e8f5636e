package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/** 작업자 기본 정보. */
@Serializable data class WorkerInfoDto(
    val id: String = "", val userCode: String = "",
    val name: String = "", val phoneNumber: String = ""
)
