/*
 * Outcomes of submit and wrong-shop report calls, held in lastResult until consumed.
 */
package com.example.dpp_lite_mobile.ui.retailqc

/** 提交与上报结果。 */
enum class RetailResult {
    PassOk,
    FailOk,
    ReportOk,
    ReportNotNeeded,
    WrongShop,
    NotShipped,
    ItemNotFound,
    InvalidQr,
    InvalidRequest,
    NetworkError,
    UnknownError,
}
