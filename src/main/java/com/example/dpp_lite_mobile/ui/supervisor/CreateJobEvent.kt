/*
 * Outcomes of a create-job submission, delivered once through the form state.
 */
package com.example.dpp_lite_mobile.ui.supervisor

enum class CreateJobEvent {
    Success,
    WrongMode,
    GarmentNotFound,
    ValidationError,
    FactoryNotSynced,
    Network,
    GenericError,
}
