package com.example.dpp_lite_mobile.ui.attendanceadjust

/**
 * 承認/却下操作の結果を表す一過性イベント。
 */
enum class ReviewEvent { ApproveSuccess, RejectSuccess, NotPending, RecordMissing, Failed }
