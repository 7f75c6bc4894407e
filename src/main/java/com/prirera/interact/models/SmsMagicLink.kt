/*
 * Request body holding a mobile number and a consumer; Keep preserves the private fields.
 */
package com.prirera.interact.models

import androidx.annotation.Keep

class SmsMagicLink(@field:Keep private val mobileNumber: String, @field:Keep private val consumer: String)
