package com.example.dpp_lite_mobile.ui.lb

/**
 * The minimum password length, counted in characters.
 */
const val LB_PASSWORD_MIN_LENGTH = 8
