/*
 * Holds the immutable state of the LB assignment screen, from member list and scan result to task
 * selection and submission. It also derives the searchable member view and name lookups from that
 * state.
 */
package com.example.dpp_lite_mobile.ui.lb

import com.example.dpp_lite_mobile.network.LbBundleDto
import com.example.dpp_lite_mobile.network.LbBundleTaskDto
import com.example.dpp_lite_mobile.network.LbGroupMemberDto

/**
 * LB 작업 지시 화면 상태.
 */
data class LbAssignUiState(
    val step: LbAssignStep = LbAssignStep.Scan,
    val membersLoading: Boolean = true,
    val members: List<LbGroupMemberDto> = emptyList(),
    val memberQuery: String = "",
    val scanning: Boolean = false,
    val bundle: LbBundleDto? = null,
    val tasks: List<LbBundleTaskDto> = emptyList(),
    val selectedTaskIds: Set<String> = emptySet(),
    val submitting: Boolean = false,
    val error: LbAssignError? = null,
    /** 직전 스캔값. */
    val scannedPayload: String? = null,
    val lastAssignment: LbAssignResult? = null,
) {
    /** 검색어로 성명·5자리 사번·직위를 걸러낸 구성원 목록(검색어가 비면 전체). */
    val visibleMembers: List<LbGroupMemberDto>
        get() {
            // Trimming first means a query of only spaces counts as empty and shows every member.
            val query = memberQuery.trim()
            if (query.isEmpty()) return members
            // Employee numbers are zero-padded to five digits before matching, so the query "07"
            // finds employee 7 through "00007". Name and position matches ignore case, and any
            // match in one of the three fields keeps the member.
            return members.filter { member ->
                member.name.contains(query, ignoreCase = true) ||
                    "%05d".format(member.employeeNumber).contains(query) ||
                    member.position.contains(query, ignoreCase = true)
            }
        }

    /** ID로 구성원 성명 조회(없으면 null). */
    fun memberName(id: String?): String? = members.find { it.id == id }?.name
}
