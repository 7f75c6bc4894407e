package com.prirera.interact.models

import androidx.annotation.Keep

/**
 * The property name AssetId is the JSON key, so renaming it changes the request body.
 */
class AssetModelToPassIntoRetrofit (
    @Keep
    //Serialized under its field name
    private val AssetId: String
)
