package com.example.dpp_lite_mobile.network

import com.example.dpp_lite_mobile.testing.FactoryServerRule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException

/** The piece workflow's rules as the app's API client meets them on the factory server stand-in. */
@RunWith(RobolectricTestRunner::class)
class WorkJobsApiTest {
    @get:Rule
    val factory = FactoryServerRule()

    private val api get() = ApiClient.mobileApi

    private fun failure(call: suspend () -> Any): Pair<Int, String?> = runBlocking {
        val e = runCatching { call() }.exceptionOrNull() as HttpException
        e.code() to ApiClient.errorCodeOf(e)
    }

    @Test
    fun aPieceGoesFromStartToPendingQcAndOnlyAnotherWorkerDecidesIt() = runBlocking<Unit> {
        factory.signInWorker("2055000001", "pass1234")
        val tasks = api.getGarmentTasksForJob("fj1").tasks
        val started = api.startPiece("fj1", StartPieceRequest(tasks.map { it.id })).piece!!
        assertEquals(409 to "order_full", failure { api.startPiece("fj1", StartPieceRequest(emptyList())) })
        assertEquals(PIECE_STATE_PENDING_QC, api.completePiece(started.id, CompletePieceRequest()).piece!!.state)
        assertEquals(PIECE_STATE_IN_PROGRESS, api.undoPiece(started.id).piece!!.state)
        api.completePiece(started.id, CompletePieceRequest())
        assertEquals(403 to "forbidden_self_qc", failure { api.qcPassPiece(started.id) })

        factory.signInWorker("2055000007", null)
        assertEquals(PIECE_STATE_QC_FAILED, api.qcFailPiece(started.id).piece!!.state)
        factory.signInWorker("2055000001", "pass1234")
        assertEquals(409 to "undo_progressed", failure { api.undoPiece(started.id) })
        assertEquals(1, api.reworkPiece(started.id).piece!!.reworkCount)
        assertNull(api.getMyReworkPieces().pieces.find { it.id == started.id })
    }
}
