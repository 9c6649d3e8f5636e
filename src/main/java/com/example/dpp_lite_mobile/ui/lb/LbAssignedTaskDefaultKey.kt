package com.example.dpp_lite_mobile.ui.lb

/** Her eleman için `null` döndüren varsayılan lambda. */
private object LbAssignedTaskDefaultKey : (Any?) -> Any? {
    /**
     * Ignores its argument, so every element shares the same null key.
     */
    override fun invoke(item: Any?): Any? = null
}
