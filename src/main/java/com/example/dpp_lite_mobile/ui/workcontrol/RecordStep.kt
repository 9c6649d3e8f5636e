package com.example.dpp_lite_mobile.ui.workcontrol

/**
 * Wizard step for [RecordWorkerScreen], in flow order:
 *1. pick worker
 *2. pick work job
 *3. pick work names
 *4. scan QR
 *5. confirm and submit
 *6. result
 */
enum class RecordStep {
    /**
     * Keep declaration order identical to the flow order documented above.
     */
    SelectWorker,
    SelectJob,
    SelectTasks,
    Scan,
    Confirm,
    Result,
}
