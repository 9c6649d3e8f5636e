/*
 * Checks two error mappers: lbClassify turns a thrown exception into an LbInventoryError, and
 * mapCode turns an HTTP status plus an error code into an LbMaterialError. The http helper builds
 * a Retrofit HttpException whose body carries the code, so both mappers are fed the shapes a
 * failed call produces.
 */
package com.example.dpp_lite_mobile.ui.lb

import java.io.IOException
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import retrofit2.HttpException
import retrofit2.Response

/** The error mappings the catalogue and material screens rest on. */
class LbErrorsTest {
    /**
     * A non-null code becomes the JSON body {"error":"code"}, while a null code gives the plain
     * body oops, so the path with no readable code is covered.
     */
    private fun http(status: Int, code: String?) =
        HttpException(Response.error<Any>(status, (code?.let { """{"error":"$it"}""" } ?: "oops").toResponseBody()))

    @Test
    fun lbClassifyTellsATakenIdFromOtherConflictsAndStatuses() {
        // Only a 409 carrying component_id_taken is IdTaken, and a 409 with another code or with
        // none falls to Unknown.
        assertEquals(LbInventoryError.IdTaken, lbClassify(http(409, "component_id_taken")))
        assertEquals(LbInventoryError.Unknown, lbClassify(http(409, "stale")))
        assertEquals(LbInventoryError.Unknown, lbClassify(http(409, null)))
        // Away from 409 the status decides, so identifier_taken on a 400 is still Validation.
        assertEquals(LbInventoryError.Validation, lbClassify(http(400, "identifier_taken")))
        assertEquals(LbInventoryError.Forbidden, lbClassify(http(403, "forbidden")))
        assertEquals(LbInventoryError.NotFound, lbClassify(http(404, null)))
        assertEquals(LbInventoryError.Network, lbClassify(IOException()))
        assertEquals(LbInventoryError.Unknown, lbClassify(http(500, null)))
    }

    @Test
    fun mapCodePutsTheMaterialCodesBeforeTheStatus() {
        assertEquals(LbMaterialError.InvalidAmount, mapCode(400, "invalid_amount"))
        assertEquals(LbMaterialError.InvalidStatus, mapCode(409, "invalid_status"))
        assertEquals(LbMaterialError.EmptyItems, mapCode(400, "empty_items"))
        assertEquals(LbMaterialError.MaterialGone, mapCode(404, "thread_not_found"))
        assertEquals(LbMaterialError.NotFound, mapCode(400, "user_not_found"))
        // invalid_request is mapped by its code as well, so a 404 carrying it gives Validation,
        // not NotFound.
        assertEquals(LbMaterialError.Validation, mapCode(404, "invalid_request"))
        // A missing or unknown code falls back to the status: 404 gives NotFound, 400 gives
        // Validation and 409 gives Unknown.
        assertEquals(LbMaterialError.NotFound, mapCode(404, null))
        assertEquals(LbMaterialError.Validation, mapCode(400, "other"))
        assertEquals(LbMaterialError.Unknown, mapCode(409, "other"))
    }
}
