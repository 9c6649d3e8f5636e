/*
 * Immutable snapshot of the LB accounts screen, holding load and submit flags, errors, the pending
 * event and the search text. visibleAccounts derives the shown list from accounts and query each
 * time it is read.
 */
package com.example.dpp_lite_mobile.ui.lb

import com.example.dpp_lite_mobile.network.LbAccountDto

data class LbAccountsUiState(
    val loading: Boolean = false,
    val accounts: List<LbAccountDto> = emptyList(),
    val loadError: LbAccountsError? = null,
    val query: String = "",
    val submitting: Boolean = false,
    val actionError: LbAccountsError? = null,
    val event: LbAccountsEvent? = null,
) {
    /** [accounts] filtered client-side by [query]. */
    val visibleAccounts: List<LbAccountDto>
        get() = run {
            // A blank or whitespace-only query shows every account.
            val q = query.trim()
            if (q.isEmpty()) accounts
            else accounts.filter {
                // Name, phone and position match case-insensitively. The employee number is
                // zero-padded to five digits, so 42 becomes "00042" and the query "0004" matches
                // it.
                it.name.contains(q, ignoreCase = true) ||
                    it.phoneNumber.contains(q, ignoreCase = true) ||
                    it.position.contains(q, ignoreCase = true) ||
                    String.format("%05d", it.employeeNumber).contains(q)
            }
        }
}
