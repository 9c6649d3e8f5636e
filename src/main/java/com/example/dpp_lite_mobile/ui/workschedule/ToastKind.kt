/*
 * Seven toast outcomes: start, completion with or without pending QC, QC pass or rejection, rework
 * and undo.
 */
package com.example.dpp_lite_mobile.ui.workschedule

/** 動作完成後顯示的提示種類 */
enum class ToastKind {
    Started,
    CompletedToPendingQc,
    Completed,
    QcPassed,               // 品檢合格
    QcFailed,               // 品檢退件
    Reworked,
    Undone,
}
