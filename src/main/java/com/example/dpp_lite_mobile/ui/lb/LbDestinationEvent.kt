package com.example.dpp_lite_mobile.ui.lb

/** Одноразовые события экрана. */
enum class LbDestinationEvent { Created, Updated, Deleted }
