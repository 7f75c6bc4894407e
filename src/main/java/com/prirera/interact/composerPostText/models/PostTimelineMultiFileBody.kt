/*
 * Builds a multipart upload of local files plus a text message and returns the
 * postTimelineWithFiles call, whose response is read as a PostTimeline. Each file becomes a
 * FileProvider Uri so its MIME type can be looked up through the Intune content resolver wrapper,
 * then it is wrapped as a form part.
 */
package com.prirera.interact.composerPostText.models

import android.content.Context
import com.prirera.interact.api.INetworkApi
import com.prirera.interact.api.Requestable
import com.prirera.interact.extensions.toFileProviderUri
import com.microsoft.intune.mam.client.content.MAMContentResolverManagement
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Call
import java.io.File
import java.io.IOException

class PostTimelineMultiFileBody(private  val files: List<File>, private val message: String, val context: Context) : Requestable<PostTimeline>()

{
    /**
     * Filled on the first getCall that finds it empty and reused afterwards, so later calls resend
     * the same parts without looking up types again.
     */
    private var filesToUpload: ArrayList<MultipartBody.Part> = ArrayList()

    override fun getCall(api: INetworkApi, vararg params: String): Call<PostTimeline>
    {
        if(filesToUpload.isNullOrEmpty())
        {
            try
            {
                files.forEach {file ->
                    val url = context.toFileProviderUri(file)
                    var mimeType = MAMContentResolverManagement.getType(context.contentResolver, url)

                    // A null MIME type leaves the part without a content type.
                    val requestFile = file.asRequestBody(mimeType?.toMediaTypeOrNull())
                    // Every part shares the field name "fileName"; only the filename in each part
                    // header, file.name, tells them apart.
                    val filePart = MultipartBody.Part.createFormData("fileName", file.name, requestFile)

                    filesToUpload.add(filePart)
                }

            }
            catch (e: IOException)
            {
                e.printStackTrace() // TODO: handle this
            }

        }

        val requestData = message.toRequestBody(MultipartBody.FORM)


        return api.postTimelineWithFiles(filesToUpload, requestData) as Call<PostTimeline>
    }
}
