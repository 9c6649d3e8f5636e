/*
 * Wraps a list of LbSequenceInput entries in one serializable object.
 */
package com.example.dpp_lite_mobile.network

import kotlinx.serialization.Serializable

@Serializable
data class LbSequencesRequest(val sequences: List<LbSequenceInput>)
