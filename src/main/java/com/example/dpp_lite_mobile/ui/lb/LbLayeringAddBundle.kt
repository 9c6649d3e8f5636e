/*
 * Button callback: each invocation calls addBundle on the view model once.
 */
package com.example.dpp_lite_mobile.ui.lb

/**
 * 工序分批 - 버튼 콜백 : 新規バンドル追加
 */
class LbLayeringAddBundle(
    private val vm: LbLayeringViewModel
) : Function0<Unit> {
    override fun invoke() {
        vm.addBundle()
    }
}
