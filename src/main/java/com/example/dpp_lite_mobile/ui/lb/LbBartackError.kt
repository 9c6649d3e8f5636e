/*
 * Lists the distinct error kinds for LbBartack operations, one constant each.
 */
package com.example.dpp_lite_mobile.ui.lb

enum class LbBartackError { BundleNotFound, WrongOwner, NotAssigned, NotBartack, NotPaused, Network, Unknown }
