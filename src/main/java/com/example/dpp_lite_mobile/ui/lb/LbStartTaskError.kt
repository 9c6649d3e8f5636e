/*
 * Lists the kinds of failure the LB start-task screen can report.
 */
package com.example.dpp_lite_mobile.ui.lb

enum class LbStartTaskError { BundleNotFound, InvalidTasks, Network, Unknown }
