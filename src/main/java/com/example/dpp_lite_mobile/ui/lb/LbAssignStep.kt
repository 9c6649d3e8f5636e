package com.example.dpp_lite_mobile.ui.lb

/** Step flow assign. */
enum class LbAssignStep { Scan, Tasks, Member }
