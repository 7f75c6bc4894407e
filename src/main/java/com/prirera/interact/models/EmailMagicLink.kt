package com.prirera.interact.models

import androidx.annotation.Keep

//Backend API class used in JSON request
class EmailMagicLink (@Keep private val emailAddress: String, @Keep private val consumer: String)
