/*
 * Names the eight editable settings; the screen matches it against updatingField.
 */
package com.example.dpp_lite_mobile.ui.factorysettings

enum class FactoryField {
    WorkerType,
    PaymentBasis,
    WeeklyWorkingHours,
    AgeConfirmation,
    EmploymentContract,
    FacilityNumber,
    FactoryName,
    Country
}
