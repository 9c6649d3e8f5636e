package com.example.dpp_lite_mobile.ui.workcontrol

/**
 * 任务选择项选中状态改变回调
 *
 * 忽略新的选中状态，以当前任务名称调用 [onToggle]
 *
 * @param onToggle 任务切换回调，传入任务名称
 * @param name     当前任务名称
 */
private class TaskStepToggleSwitch(
    private val onToggle: (String) -> Unit,
    private val name: String,
) : (Boolean) -> Unit {

    /**
     * The new checked value is discarded, and onToggle alone decides the resulting state.
     */
    override fun invoke(flag: Boolean) = onToggle(name)
}
