/*
 * Holds one attachment entry that Gson parses from JSON. Each field reads the key named in its
 * SerializedName, and stays null when that key is missing.
 */
package com.prirera.interact.searchEverything.model

import com.google.gson.annotations.SerializedName

class Attachments {

	@SerializedName("FileSizeBytes")
	private val fileSizeBytes: Int? = null

	@SerializedName("Extension")
	private val extension: String? = null

	@SerializedName("Url")
	private val url: String? = null

	@SerializedName("Id")
	private val id: Int? = null

	@SerializedName("TypeName")
	private val typeName: String? = null

	@SerializedName("Main")
	private val main: Boolean? = null

	@SerializedName("Title")
	private val title: String? = null

}
