/*
 * Gson-parsed content type name with its count, from keys Count and ContentType.
 */
package com.prirera.interact.searchEverything.model

import com.google.gson.annotations.SerializedName

class ContentTypes {

	@SerializedName("Count")
	private val count: Int = 0

	@SerializedName("ContentType")
	private val contentType: String = ""
}
