/*
 * Click handler that asks the view model to open the detail of the captured worker row.
 */
package com.example.dpp_lite_mobile.ui.workerhistory

import com.example.dpp_lite_mobile.network.WorkerHistoryRow

internal class DetailsTabOpenDetail(private val vm: WorkerHistoryViewModel, private val w: WorkerHistoryRow) :
    () -> Unit {
    override fun invoke() {
        vm.openDetail(w)
    }
}
