package com.example.dpp_lite_mobile.ui.workcontrol

/**
 * 任务选择项点击回调
 *
 * 以当前任务名称调用 [onToggle]
 *
 * @param onToggle 任务切换回调，传入任务名称
 * @param name     当前任务名称
 */
private class TaskStepToggleAction(
    private val onToggle: (String) -> Unit,
    private val name: String,
) : () -> Unit {
    /**
     * name is fixed at construction, so every tap toggles that same name.
     */
    override fun invoke() = onToggle(name)
}
