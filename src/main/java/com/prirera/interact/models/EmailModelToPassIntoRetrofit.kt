/*
 * Request body holding a single email address under the field name Email.
 */
package com.prirera.interact.models

import androidx.annotation.Keep

class EmailModelToPassIntoRetrofit (@Keep private val Email: String)
