/*
 * Defines four fixed error categories, named for the history screen's failure cases.
 */
package com.example.dpp_lite_mobile.ui.myhistory

enum class MyHistoryErrorKind { Unauthorized, InvalidRange, Network, Unknown }
