package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

/**
 * Textile（lb_textile）整件布料序列化对象
 */
@Serializable
data class LbTextileDto(
    val id:                    String  = "",
    val textileId:             String  = "",
    val name:                  String  = "",
    val materialComposition:   String  = "",
    /** 布幅（米） */
    val widthMeters:           Double  = 0.0,
    /** 单位 GSM g/㎡ */
    val gsm:                   Int     = 0,
    /** 长度（米） */
    val lengthMeters:          Double  = 0.0,
    /** 总重量（公斤） */
    val totalWeightKg:         Double  = 0.0,
    val location:              String? = null,
    /** 首次入库日期 */
    val initialStockInDate:    String  = "",
    val certificationName:     String? = null,
    val certificationCode:     String? = null,
    val imageFileId:           String? = null,
    /** 最近一次入库时间 */
    val lastStockInAt:         String? = null,
    /** 最近一次入库长度（米） */
    val lastStockInLengthMeters: Double = 0.0,
    val createdAt:             String  = "",
    val updatedAt:             String  = ""
)
