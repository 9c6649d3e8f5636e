package com.example.dpp_lite_mobile.ui.myitems

/** 错误分类：401 / 网络 / 未知 三类。 */
enum class MyItemsErrorKind {
    /** HTTP 401。 */
    Unauthorized,

    /** 网络错误。 */
    Network,

    /** 其他错误。 */
    Unknown,
}
