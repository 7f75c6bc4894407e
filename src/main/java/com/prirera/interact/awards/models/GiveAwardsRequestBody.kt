/*
 * Holds the award Total and Reason that GiveAwardsResponse passes to giveAwards.
 */
package com.prirera.interact.awards.models

import androidx.annotation.Keep

class GiveAwardsRequestBody(
    @Keep
    private val Total: Int,
    @Keep
    private val Reason: String
)
