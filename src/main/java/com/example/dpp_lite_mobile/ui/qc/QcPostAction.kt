/*
 * Lists three follow-up actions, Back, Refresh or None, usable only within this file.
 */
package com.example.dpp_lite_mobile.ui.qc

private enum class QcPostAction { Back, Refresh, None }
