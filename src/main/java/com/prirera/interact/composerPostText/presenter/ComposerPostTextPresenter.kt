/*
 * Drives one compose screen in one of four modes fixed by `state`: timeline post, timeline
 * comment, blog post comment or reply to a blog comment. The target item arrives as JSON in the
 * launching intent. Attachments from camera, video recorder, gallery and file picker collect in a
 * media list and a document list that the view shares. Submitting hands text and files to the
 * timeline, blog or upload service and then finishes the activity. The user's name and asset id
 * come from a person fetch started at construction; earlier callers get tasks that complete when
 * it ends. Call bindView before loadItemFromIntent so the header can be bound.
 */
package com.prirera.interact.composerPostText.presenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.hardware.camera2.CameraManager
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import bolts.Task
import bolts.TaskCompletionSource
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.activities.CameraRecordActivity
import com.prirera.interact.blogs.BlogPostItem
import com.prirera.interact.blogs.comments.models.BlogComment
import com.prirera.interact.composerPostText.ComposerPostTextState
import com.prirera.interact.composerPostText.interfaces.IComposerPostTextPresenter
import com.prirera.interact.composerPostText.viewimpls.FileType
import com.prirera.interact.composerPostText.viewimpls.IComposerPostTextView
import com.prirera.interact.enums.DownloadResult
import com.prirera.interact.enums.PrepareUploadStatus
import com.prirera.interact.events.PostPreviewEvent
import com.prirera.interact.events.TimelineWidgetRefreshEvent
import com.prirera.interact.extensions.hasCameraAndStoragePermissions
import com.prirera.interact.extensions.hasReadStoragePermission
import com.prirera.interact.extensions.hasStoragePermissions
import com.prirera.interact.extensions.hasMediaPermissions
import com.prirera.interact.extensions.toFileProviderUri
import com.prirera.interact.helpers.AssetsHelper
import com.prirera.interact.helpers.FilesHelper
import com.prirera.interact.helpers.ImageHelper
import com.prirera.interact.helpers.PermissionsHelper
import com.prirera.interact.helpers.PopupHelper
import com.prirera.interact.interfaces.IPersonService
import com.prirera.interact.interfaces.ITimelineLikesAndCommentsService
import com.prirera.interact.interfaces.IUploadResultReceiver
import com.prirera.interact.interfaces.IUploadService
import com.prirera.interact.models.Person
import com.prirera.interact.models.TimelineItem
import com.prirera.interact.more.settings.biometric.BiometricHelper
import com.prirera.interact.multipleMediaPicker.GalleryActivity
import com.prirera.interact.mvp.BasePresenter
import com.prirera.interact.services.IBlogPostLikesAndCommentsService
import com.prirera.interact.services.UploadServiceForHandlingAttachments
import com.squareup.otto.Bus
import java.io.File
import java.util.Collections

class ComposerPostTextPresenter(val activity: Activity,
                                override val state: ComposerPostTextState
): BasePresenter<IComposerPostTextView>(), IComposerPostTextPresenter, IUploadResultReceiver {

    /**
     * Holds a TimelineItem, BlogComment or BlogPostItem, matching `state`, and is assigned only in
     * loadItemFromIntent. Every getter and send method casts it by state, so reading it before it
     * is loaded throws.
     */
    private lateinit var item : Any
    private var timelineService = ServiceLocator.getInstance().require(ITimelineLikesAndCommentsService::class.java)
    private var blogService = ServiceLocator.getInstance().require(IBlogPostLikesAndCommentsService::class.java)
    private val personService = ServiceLocator.getInstance().require(IPersonService::class.java)
    private val uploadService = ServiceLocator.getInstance().require(IUploadService::class.java)
    /**
     * Created by loadCurrentUserName only while the name is unknown, and completed or failed by
     * onPersonLoaded.
     */
    private var usernameSource: TaskCompletionSource<String>? = null
    private var assetIdSource: TaskCompletionSource<Int>? = null
    /**
     * -1 means the person has not loaded yet; loadCurrentUserAssetId checks for it.
     */
    private var assetId: Int = -1
    private var userName: String? = null
    private val imageExtension = ".jpg"
    private  val videoExtension = ".mp4"

    /**
     * Limit in megabytes handed to prepareUpload for every added uri; it is read once at
     * construction.
     */
    private val maxUploadSizeMb: Long = activity.resources.getInteger(R.integer.maxTimelineUploadSizeMb).toLong()
    /**
     * The same list instance goes to the view in bindView, so the view shows it directly; each
     * change here must be followed by a notify, move or remove call on the view.
     */
    var mediaFiles: ArrayList<File>
        private set
    private var documentFiles: ArrayList<File>
    /**
     * Maps an original image uri to the absolute path of its resized cached copy. addUris skips
     * any uri already in it, and removeMediaFile drops the entries that point at a removed file so
     * that image can be picked again.
     */
    private var uriToPathMap: MutableMap<Uri, String>
    var cameraOutputUri: Uri? = null

    init {
        this.mediaFiles = arrayListOf()
        this.documentFiles = arrayListOf()
        this.uriToPathMap = hashMapOf()
        // If fetchCurrentPerson returns null, onPersonLoaded never runs and tasks handed out by
        // loadCurrentUserName and loadCurrentUserAssetId stay pending.
        personService.fetchCurrentPerson()?.continueWith(this::onPersonLoaded)
    }

    /**
     * On a fault, a missing person or a missing full name, pending sources fail with the task's
     * error, or with an IllegalStateException when there is none. trySetError leaves sources that
     * are already completed untouched. On success the fields are stored first, so later loads
     * return at once, and then pending sources complete.
     */
    private fun onPersonLoaded(task: Task<Person>) {
        val person = task.result
        val fullName = person?.fullName
        if (task.isFaulted || person == null || fullName == null) {
            val error = task.error ?: IllegalStateException("Current person could not be loaded")
            usernameSource?.trySetError(error)
            assetIdSource?.trySetError(error)
            return
        }
        this.assetId = person.assetId
        this.userName = fullName

        usernameSource?.setResult(this.userName)
        assetIdSource?.setResult(this.assetId)
    }

    /**
     * No-op continuation that discards the result of the comment task.
     */
    private fun ignoreResult(task: Task<*>) {

    }

    /**
     * Called on each launch of camera, recorder, gallery or picker, and before finishing after a
     * send.
     */
    private fun suppressBiometricPrompt() {
        BiometricHelper.setTouchIdHidden(true)
    }

    /**
     * Passes this presenter as upload receiver, so onUploadResult also gets this call's result;
     * the activity finishes without waiting for it.
     */
    private fun sendBlogPostComment(commentText: String, attachmentFiles: ArrayList<File>) {
        view?.setKeyboardVisibility(false)
        blogService.addComment(item as BlogPostItem, commentText, attachmentFiles, this)
        suppressBiometricPrompt()
        activity.finish()
    }


    private fun sendBlogComment(commentText: String) {
        view?.setKeyboardVisibility(false)
        blogService.replyToComment(item as BlogComment, commentText)
        suppressBiometricPrompt()
        activity.finish()
    }

    /**
     * With attachments, the event carries the files and the uploaded text is read again from the
     * view. Without attachments, only the text is uploaded. The preview event is posted on the bus
     * after the upload starts and before the activity finishes.
     */
    private fun sendTimelinePost(timeLineText: String, timeLineAttachmentFiles: ArrayList<File>?) {
        view?.setKeyboardVisibility(false)
        val event = PostPreviewEvent(timeLineText)

        if(!timeLineAttachmentFiles.isNullOrEmpty()) {
            event.attachments = timeLineAttachmentFiles
            val text = view?.getFullText() ?: ""
            uploadService.uploadPostWithAttachments(timeLineAttachmentFiles,text,this)
        }
        else {
            uploadService.uploadPostText(timeLineText,this)
        }

        ServiceLocator.getInstance().require(Bus::class.java).post(event)
        suppressBiometricPrompt()
        activity.finish()
    }

    /**
     * Picks the field that holds the target's text for the current state; TimelineComment and
     * TimelinePost share one branch.
     */
    override val postText: String? get() {
        return when (state) {
            ComposerPostTextState.BlogPostComment -> (item as BlogPostItem).title
            ComposerPostTextState.BlogPostReplyToComment -> (item as BlogComment).data
            ComposerPostTextState.TimelineComment, ComposerPostTextState.TimelinePost -> (item as TimelineItem).actionText
        }
    }

    /**
     * Blog post ids come from the owner, which may be null, so the result can be null there.
     */
    override val itemAuthorAssetId: Int? get() {
        return when (state) {
            ComposerPostTextState.BlogPostComment -> (item as BlogPostItem).owner?.assetId
            ComposerPostTextState.BlogPostReplyToComment -> (item as BlogComment).assetId
            ComposerPostTextState.TimelineComment, ComposerPostTextState.TimelinePost -> (item as TimelineItem).assetId
        }
    }

    /**
     * When permissions are missing this only requests them; no photo is taken in the same call.
     */
    override fun takePhoto() {
        if (!activity.hasCameraAndStoragePermissions)
            PermissionsHelper.requestCameraAndStoragePermissions(this.activity)
        else
            capturePhoto(activity)
    }

    /**
     * Name shown for the item's author, chosen per state like the other author getters.
     */
    override val itemAuthorName: String? get() {
        return when (state) {
            ComposerPostTextState.BlogPostComment -> (item as BlogPostItem).owner?.name
            ComposerPostTextState.BlogPostReplyToComment -> (item as BlogComment).actorName
            ComposerPostTextState.TimelineComment, ComposerPostTextState.TimelinePost -> (item as TimelineItem).actorTitle
        }
    }

    override val itemAuthorId: Int? get() {
        return when (state) {
            ComposerPostTextState.BlogPostComment -> (item as BlogPostItem).owner?.id
            ComposerPostTextState.BlogPostReplyToComment -> (item as BlogComment).actorId
            ComposerPostTextState.TimelineComment, ComposerPostTextState.TimelinePost -> (item as TimelineItem).actorId
        }
    }

    override fun showKeyboard() {
        view?.setKeyboardVisibility(true)
    }

    /**
     * Needs read permission only, since the picker just reads the chosen files.
     */
    override fun pickDocuments() {
        if (!activity.hasReadStoragePermission)
            PermissionsHelper.requestReadStoragePermission(this.activity)
        else
            openFilePicker(this.activity)
    }

    /**
     * Asks for the same storage permissions hasStoragePermissions checks before the gallery opens.
     */
    override fun pickFromGallery() {
        if (!activity.hasStoragePermissions)
            PermissionsHelper.requestStoragePermissions(this.activity)
        else
            openGallery()
    }

    /**
     * When media permissions are missing this only requests them; recording does not start in the
     * same call.
     */
    override fun recordVideo() {
        if (!activity.hasMediaPermissions)
            PermissionsHelper.requestMediaPermissions(this.activity)
        else
            startVideoRecording(this.activity)
    }

    /**
     * Text made only of whitespace counts as empty, so a popup is shown and nothing is sent.
     */
    override fun submitCommentReply() {

        val commentText = view?.getFullText() ?: ""
        when {
            commentText.trim().isNotEmpty() -> sendBlogComment(commentText)
            else -> PopupHelper.showTextMessage(activity, activity.resources.getString(R.string.dialog_comment_post_empty))
        }
    }

    /**
     * The comment task runs on its own and its result is dropped; the screen closes at once.
     */
    override fun submitTimelineComment() {
        val commentText = view?.getFullText() ?: ""
        when {
            commentText.trim().isNotEmpty() -> {
                timelineService.commentOnItem(item as TimelineItem, commentText).continueWith { ignoreResult(it) }
                suppressBiometricPrompt()
                activity.finish()
            }
            else -> PopupHelper.showTextMessage(activity, activity.resources.getString(R.string.dialog_comment_post_empty))
        }
    }

    override fun submitBlogPostComment() {
        val commentText = view?.getFullText() ?: ""
        // Media files come first, then documents, in a new list that does not change the two
        // source lists.
        val attachmentFiles = (mediaFiles + documentFiles) as ArrayList<File>

        // Text decides. Attachments with blank text are not sent and only change which empty-text
        // message appears.
        when {
            commentText.trim().isNotEmpty() -> sendBlogPostComment(commentText, attachmentFiles)
            attachmentFiles.isNotEmpty() -> {
                val message = activity.resources.getString(R.string.dialog_comment_post_empty_with_image)
                PopupHelper.showTextMessage(activity, message)
            }
            else -> {
                val message = activity.resources.getString(R.string.dialog_comment_post_empty)
                PopupHelper.showTextMessage(activity, message)
            }
        }
    }

    override fun submitTimelinePost() {
        val timeLineText = view?.getFullText() ?: ""
        // Same rule as blog post comments: blank text never posts, even with attachments.
        val timeLineAttachmentFiles = (mediaFiles + documentFiles) as ArrayList<File>

        when {
            timeLineText.trim().isNotEmpty() -> sendTimelinePost(timeLineText, timeLineAttachmentFiles)
            timeLineAttachmentFiles.isNotEmpty() -> {
                val timelinePost = activity.resources.getString(R.string.dialog_timeline_post_empty_with_image)
                PopupHelper.showTextMessage(activity, timelinePost)
            }
            else -> {
                val timelinePostEmpty = activity.resources.getString(R.string.dialog_timeline_post_empty)
                PopupHelper.showTextMessage(activity, timelinePostEmpty)
            }
        }
    }

    /**
     * Only Success posts a timeline refresh event with the PostToTimeline sender; every other
     * result is ignored.
     */
    override fun onUploadResult(resultCode: DownloadResult, resultData: Bundle?) {

        when (resultCode) {
            DownloadResult.Success -> {
                ServiceLocator.getInstance().require(Bus::class.java).post(TimelineWidgetRefreshEvent(TimelineWidgetRefreshEvent.Sender.PostToTimeline))
            }
            else -> {}
        }
    }

    /**
     * A known name returns a completed task. Otherwise a pending source is reused, so concurrent
     * callers share one task, and a completed source, such as one that failed, is replaced by a
     * fresh one.
     */
    override fun loadCurrentUserName(): Task<String> {
        if(userName != null)
            return Task.forResult(userName!!)

        if(usernameSource == null || usernameSource!!.task.isCompleted){
            usernameSource = TaskCompletionSource<String>()
        }

        return usernameSource!!.task
    }

    override fun loadCurrentUserAssetId(): Task<Int> {
        if(assetId != -1)
            return Task.forResult(assetId)

        // Same pattern as loadCurrentUserName: -1 means the asset id has not been loaded, so callers
        // get a task that onPersonLoaded completes.
        if(assetIdSource == null || assetIdSource!!.task.isCompleted){
            assetIdSource = TaskCompletionSource<Int>()
        }

        return assetIdSource!!.task
    }

    /**
     * Moves one element from one position to another with adjacent swaps, shifting the items
     * between. For [A,B,C,D], moving 0 to 2 gives B,A,C,D and then B,C,A,D. Moving 3 to 1 gives
     * A,B,D,C and then A,D,B,C. The view is then told the same move so its order matches the list.
     */
    override fun onDocumentMoved(viewHolderAdapterPosition: Int, viewHolderTargetPosition: Int) {

        if (viewHolderAdapterPosition < viewHolderTargetPosition) {
            for (i in viewHolderAdapterPosition until viewHolderTargetPosition) {
                Collections.swap(this.documentFiles, i, i + 1)
            }
        } else {
            for (i in viewHolderAdapterPosition downTo viewHolderTargetPosition + 1) {
                Collections.swap(this.documentFiles, i, i - 1)
            }
        }

        view?.moveFile(FileType.Document, viewHolderAdapterPosition, viewHolderTargetPosition)
    }

    /**
     * Same adjacent-swap move as onDocumentMoved, applied to the media list.
     */
    override fun onMediaMoved(viewHolderAdapterPosition: Int, viewHolderTargetPosition: Int) {

        if (viewHolderAdapterPosition < viewHolderTargetPosition) {
            for (i in viewHolderAdapterPosition until viewHolderTargetPosition) {
                Collections.swap(this.mediaFiles, i, i + 1)
            }
        } else {
            for (i in viewHolderAdapterPosition downTo viewHolderTargetPosition + 1) {
                Collections.swap(this.mediaFiles, i, i - 1)
            }
        }

        view?.moveFile(FileType.Media, viewHolderAdapterPosition, viewHolderTargetPosition)
    }

    override fun removeMediaFile(file: File) {
        // The index is taken before removal so the view removes the matching row; a file not in
        // the list yields -1.
        val removeIndex = mediaFiles.indexOf(file)
        mediaFiles.remove(file)
        view?.removeFileAt(FileType.Media, removeIndex)
        // filter builds a new map, which replaces the old one.
        uriToPathMap = uriToPathMap.filter { it.value != file.toString() } as MutableMap<Uri, String>
    }

    /**
     * Documents have no uriToPathMap entries to drop, since only resized images are recorded
     * there.
     */
    override fun removeDocumentFile(file: File) {
        val removeIndex = documentFiles.indexOf(file)
        documentFiles.remove(file)
        view?.removeFileAt(FileType.Document, removeIndex)
    }

    /**
     * The view gets live references to both lists. Camera buttons are hidden when CameraManager
     * lists no camera ids.
     */
    fun bindView(view: IComposerPostTextView) {
        super.attachView(view)
        view.initialize(this, mediaFiles, documentFiles)
        // With no camera on the device the camera buttons are hidden.
        if ((activity.getSystemService(Context.CAMERA_SERVICE) as CameraManager)
                .cameraIdList.isEmpty()) {
            view.hideCameraButtons()
        }
    }

    /**
     * Wraps one uri so it goes through the same checks and popups as a batch.
     */
    fun addUri(uri: Uri) {
        this.addUris(arrayListOf(uri))
    }

    /**
     * Each uri is skipped if it was already mapped. It is resized if its file name has an image
     * extension, then prepared against the size limit and sorted into media or documents. Failures
     * only set flags, so the other uris are still added. After the loop at most one popup appears,
     * with too-large taking precedence over open-error, and each list is notified once if it grew.
     */
    fun addUris(uris: ArrayList<Uri>) {
        var showTooLargeMessage = false
        var showOpenErrorMessage = false
        var addedMediaFiles = false
        var addedDocuments = false

        for (uri in uris) {
            if(this.uriToPathMap.containsKey(uri)) {
                continue
            }

            // Images are resized first; the original uri is then remembered with the resized file's path
            val imageUri = if (FilesHelper.isImageExtension(FilesHelper.getFileExtension(FilesHelper.getFileNameFromUri(activity, uri)))) {
                ImageHelper.resizeImageSafely(activity, uri)
            }
            else {
                uri
            }

            // Any status other than the three below adds nothing and shows no message.
            val outcome = UploadServiceForHandlingAttachments.prepareUpload(imageUri, maxUploadSizeMb)
            when {
                outcome.status == PrepareUploadStatus.TooLarge -> showTooLargeMessage = true
                outcome.status == PrepareUploadStatus.OpenFailed -> showOpenErrorMessage = true
                outcome.status == PrepareUploadStatus.OK -> {
                    // Only a uri that was resized is mapped, and the entry is written before the
                    // duplicate check below.
                    if(uri != imageUri) {
                        this.uriToPathMap[uri] = outcome.cachedFile!!.absolutePath
                    }
                    val file = outcome.cachedFile!!
                    // Images and videos go to the media list; SVG images and other files to the
                    // document list.
                    if (FilesHelper.isNonSvgImageExtension(file.extension) || FilesHelper.isVideoExtension(file.extension)) {
                        if(this.mediaFiles.contains(file)){
                            continue
                        }
                        this.mediaFiles.add(file)
                        addedMediaFiles = true
                    } else {
                        if(this.documentFiles.contains(file)){
                            continue
                        }
                        this.documentFiles.add(file)
                        addedDocuments = true
                    }
                }
            }
        }

        when {
            // Too-large wins when both flags are set, so an open error in the same batch goes
            // unreported.
            showTooLargeMessage -> PopupHelper.showTitledMessage(activity, R.string.dialog_timeline_post_one_or_more_upload_beyond_limit, R.string.dialog_upload_limit_title)
            showOpenErrorMessage -> PopupHelper.showMessage(activity, R.string.dialog_timeline_post_file_open_error)
        }
        if (addedMediaFiles) {
            view?.notifyFilesChanged(FileType.Media)
        }
        if (addedDocuments) {
            view?.notifyFilesChanged(FileType.Document)
        }
    }

    /**
     * Nothing happens when the "item" extra is missing or empty. TimelinePost parses no item and
     * binds no header. fromJson returning null throws, and the header is bound only if a view is
     * attached.
     */
    fun loadItemFromIntent(){
        val itemJson = activity.intent.getStringExtra("item")
        if(!itemJson.isNullOrEmpty()){
            when(state){
                ComposerPostTextState.TimelineComment -> item = AssetsHelper.fromJson(itemJson, TimelineItem::class.java)!!
                ComposerPostTextState.BlogPostReplyToComment -> item = AssetsHelper.fromJson(itemJson, BlogComment::class.java)!!
                ComposerPostTextState.BlogPostComment -> item = AssetsHelper.fromJson(itemJson, BlogPostItem::class.java)!!
                else -> {}
            }

            if(state != ComposerPostTextState.TimelinePost) {
                view?.bindComposerHeader()
            }
        }
    }

    /**
     * cameraOutputUri keeps the FileProvider uri the camera app writes to, so the result for
     * request code 100 can read the photo back.
     */
    fun capturePhoto(activity: Activity) {
        val newFile = UploadServiceForHandlingAttachments.createTimestampedFile(imageExtension)
        this.cameraOutputUri = activity.toFileProviderUri(newFile)
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraOutputUri)
        activity.startActivityForResult(cameraIntent, 100)
        suppressBiometricPrompt()
    }

    /**
     * Recording uses the in-app CameraRecordActivity, passing the file path and uri string;
     * results come back under request code 103.
     */
    fun startVideoRecording(activity: Activity) {
        val file = UploadServiceForHandlingAttachments.createTimestampedFile(videoExtension)
        cameraOutputUri = activity.toFileProviderUri(file)
        val videoIntent = Intent(activity, CameraRecordActivity::class.java)
        videoIntent.putExtra("path", file.path)
        videoIntent.putExtra("uri", cameraOutputUri.toString())
        activity.startActivityForResult(videoIntent, 103)
        suppressBiometricPrompt()
    }

    /**
     * Gallery results return under request code 101, with every media kind allowed.
     */
    fun openGallery() {
        val intent = Intent(this.activity, GalleryActivity::class.java)
        intent.putExtra(GalleryActivity.titleKey, this.activity.resources.getString(R.string.timeline_select_media_from_gallery))
        intent.putExtra(GalleryActivity.modeKey, GalleryActivity.modeAll)
        this.activity.startActivityForResult(intent, 101)
        suppressBiometricPrompt()
    }

    /**
     * Accepts any MIME type and several openable files at once, wrapped in a chooser; results
     * return under request code 102.
     */
    fun openFilePicker(activity: Activity) {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        intent.type = "*/*"

        activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.choose_a_file)), 102)
        suppressBiometricPrompt()
    }

    /**
     * Returns the live list, not a copy, so changes made through it skip the view notifications.
     */
    fun getDocumentFilesList() : ArrayList<File> {
        return documentFiles
    }

    companion object
}
