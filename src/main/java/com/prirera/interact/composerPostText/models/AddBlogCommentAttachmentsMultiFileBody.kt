/*
 * Uploads a list of files as multipart attachments to one blog post comment, and also serves as
 * the type the server's answer is read into. getCall builds one form part per file, keeps the
 * parts in filesToUpload, and passes them with the post and comment ids to the network API. The
 * Gson-named fields then hold the parsed response.
 */
package com.prirera.interact.composerPostText.models

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.prirera.interact.api.INetworkApi
import com.prirera.interact.api.Requestable
import com.prirera.interact.extensions.toFileProviderUri
import com.microsoft.intune.mam.client.content.MAMContentResolverManagement
import java.io.File
import java.io.IOException
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Call

class AddBlogCommentAttachmentsMultiFileBody(private val files: List<File>?, private val blogPostId: Int, private val blogPostCommentId: Int, val context: Context) : Requestable<AddBlogCommentAttachmentsMultiFileBody>() {
    @SerializedName("AttachmentId")
    var attachmentId: Int = 0
        private set

    @SerializedName("Extension")
    var extension: String? = null

    @SerializedName("Size")
    var size: Int = 0

    @SerializedName("FileGuid")
    var fileGuid: String = ""

    @SerializedName("Path")
    var path: String = ""

    @SerializedName("Title")
    var title: String = ""

    /**
     * This list starts empty and is filled by getCall, and nothing here ever clears it, so every
     * later call sends these same parts again.
     */
    private var filesToUpload: ArrayList<MultipartBody.Part> = ArrayList()

    override fun getCall(api: INetworkApi, vararg params: String): Call<AddBlogCommentAttachmentsMultiFileBody> {

        // only build the attachment parts on the FIRST call; later calls reuse them
        if (filesToUpload.isEmpty() && !files.isNullOrEmpty()) {
            try {
                // An IOException anywhere in this loop ends the whole loop. Files after the
                // failing one get no part, while parts already added stay in the list.
                for (file in files) {
                    val uri = context.toFileProviderUri(file)
                    // The type is looked up through the FileProvider URI of the file. A null
                    // result leaves the part without a content type.
                    val mimeType = MAMContentResolverManagement.getType(context.contentResolver, uri)
                    val requestFile = file.asRequestBody(mimeType?.toMediaTypeOrNull())
                    // Every part uses the same form field name. For example, a.jpg and b.pdf
                    // become two parts both named fileName, and only their file names tell them
                    // apart.
                    val data = MultipartBody.Part.createFormData("fileName", file.name, requestFile)
                    filesToUpload.add(data)
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        // The vararg params are ignored here. If files is null or empty, the request goes out with
        // an empty part list.
        return api.uploadBlogCommentAttachments(filesToUpload, 0, blogPostId, blogPostCommentId)
    }
}
