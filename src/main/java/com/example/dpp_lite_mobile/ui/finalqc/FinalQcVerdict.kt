/*
 * A choice made for one task. A task missing from the verdicts map is undecided.
 */
package com.example.dpp_lite_mobile.ui.finalqc

enum class FinalQcVerdict { Pass, Fail }
