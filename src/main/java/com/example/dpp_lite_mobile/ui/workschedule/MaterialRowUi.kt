package com.example.dpp_lite_mobile.ui.workschedule

/** 物料列顯示資料：名稱、識別碼、數量 */
internal data class MaterialRowUi(val name: String, val identifier: String, val amount: String)
