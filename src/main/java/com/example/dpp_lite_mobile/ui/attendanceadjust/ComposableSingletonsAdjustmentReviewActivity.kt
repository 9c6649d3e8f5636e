package com.example.dpp_lite_mobile.ui.attendanceadjust

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.example.dpp_lite_mobile.R

/*
 * Các composable lambda cố định (singleton) dùng trên màn hình duyệt điều chỉnh chấm công.
 */

/** Tiêu đề màn hình duyệt điều chỉnh. */
val reviewTitle: @Composable () -> Unit = { Text(stringResource(R.string.adj_review_title)) }

/** Icon quay lại. */
val backIcon: @Composable () -> Unit = {
    Icon(
        Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = stringResource(R.string.back),
    )
}

/** Spinner khi đang tải. */
val loadingIndicator: @Composable () -> Unit = { CircularProgressIndicator() }

/** Nhãn nút thử lại. */
val retryButtonLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.adj_retry)) }

/** Text khi danh sách rỗng. */
val emptyReviewText: @Composable () -> Unit = {
    Text(stringResource(R.string.adj_review_empty), color = MaterialTheme.colorScheme.onSurfaceVariant)
}

/** Nhãn nút từ chối. */
val rejectButtonLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.adj_reject)) }

/** Nhãn nút duyệt. */
val approveButtonLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.adj_approve)) }

/** Nhãn nút xác nhận. */
val confirmButtonLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.adj_confirm)) }

/** Nhãn nút hủy. */
val cancelButtonLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.adj_dialog_cancel)) }

/** Placeholder cho ô ghi chú. */
val notePlaceholderText: @Composable () -> Unit = { Text(stringResource(R.string.adj_note_placeholder)) }
