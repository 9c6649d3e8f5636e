/*
 * Shared maximum lengths for the factory name and facility number fields.
 */
package com.example.dpp_lite_mobile.ui.factorysettings

const val FACTORY_NAME_MAX_LENGTH = 128

const val FACILITY_NUMBER_MAX_LENGTH = 128
