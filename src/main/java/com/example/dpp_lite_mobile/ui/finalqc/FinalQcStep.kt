package com.example.dpp_lite_mobile.ui.finalqc

/** QR decode → detail → shop. */
enum class FinalQcStep { Scan, Detail, Shop }
