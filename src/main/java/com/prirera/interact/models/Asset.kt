/*
 * Uploads an image file as multipart form data, and Gson fills the upload result fields from the
 * response. The MIME type is looked up once at construction and reused when getCall builds the
 * body.
 */
package com.prirera.interact.models

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.prirera.interact.ServiceLocator
import com.prirera.interact.api.INetworkApi
import com.prirera.interact.api.Requestable
import com.prirera.interact.interfaces.IContextService
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Call
import java.io.File

class Asset(
    // IMAGE INPUT FILE
    private val file: File,
    val context: Context
) : Requestable<Asset>() {
    // MIME TYPE
    @Transient
    private var mediaType : String? = null

    // RETURNED DATA TYPES
    @SerializedName("AssetId")
    var assetId: Int? = null

    @SerializedName("ErrorMessage")
    var errorMessage: String? = null

    @SerializedName("Succeeded")
    var succeeded: Boolean? = null

    /**
     * Runs during construction, so IContextService must already be registered with the service
     * locator before any Asset is created.
     */
    init {
        val contextService = ServiceLocator.getInstance().require<IContextService>()
        mediaType = contextService.getMimeType(file)
    }

    override fun getCall(api: INetworkApi, vararg params: String) : Call<Asset> {
        // A null MIME type gives a body with no content type instead of failing.
        val image = file.asRequestBody(mediaType?.toMediaTypeOrNull())
        val imageMultipart = MultipartBody.Part.createFormData("fileName", file.name, image)
        return api.uploadAsset(imageMultipart)
    }
}
