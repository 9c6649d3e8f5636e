package com.example.dpp_lite_mobile.ui.lb

/** 추가 작업 상태 탭. */
enum class LbAwTab(val status: String) {
    /**
     * Submitted's status matches the literal "submitted" that isOpen checks.
     */
    Submitted("submitted"),
    Confirmed("confirmed"),
}
