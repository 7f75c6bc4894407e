/*
 * A LinearLayout that hosts the post or comment composer, with a text-and-mentions editor, media
 * and document upload lists, and buttons that forward picks and submits to a presenter. initialize
 * must run first: it stores the presenter, builds both adapters over the lists it is given, and
 * places the editor according to the presenter's state. Only after that do the listener, list and
 * text-watcher setups run, because they read textMentionsBinding. The adapters show the lists
 * passed to initialize, and notifyFilesChanged, removeFileAt and moveFile only signal the
 * RecyclerViews. Whoever edits those lists must call the matching method after each edit.
 */
package com.prirera.interact.composerPostText.viewimpls

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import bolts.Task
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.composerPostText.ComposerPostTextState
import com.prirera.interact.composerPostText.adapter.UploadDocumentsItemDragMoveCallback
import com.prirera.interact.composerPostText.adapter.UploadDocumentsViewAdapter
import com.prirera.interact.composerPostText.adapter.UploadMediaGridViewAdapter
import com.prirera.interact.composerPostText.adapter.UploadMediaItemDragMoveCallback
import com.prirera.interact.composerPostText.interfaces.IComposerPostTextPresenter
import com.prirera.interact.databinding.ViewComposerPostTextBinding
import com.prirera.interact.databinding.ViewComposerTextMentionsBinding
import com.prirera.interact.enums.MentionsType
import com.prirera.interact.helpers.ImageHelper
import com.prirera.interact.helpers.KeyboardHelper
import com.prirera.interact.helpers.StringHelper
import com.prirera.interact.interfaces.IPersonService
import java.io.File

class ComposerPostTextViewImpl(context: Context, attributes: AttributeSet?) : LinearLayout(context, attributes), IComposerPostTextView {

    /**
     * The first access inflates the layout and attaches it to this view, so every later access
     * reuses the same binding.
     */
    private val postTextBinding: ViewComposerPostTextBinding by lazy {
        ViewComposerPostTextBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * This is set by setupTextMentionsForState, or by addTextView for comment states. Reading it
     * before initialize throws UninitializedPropertyAccessException.
     */
    lateinit var textMentionsBinding: ViewComposerTextMentionsBinding

    private lateinit var documentAdapter: UploadDocumentsViewAdapter
    private lateinit var mediaAdapter: UploadMediaGridViewAdapter
    private lateinit var presenter: IComposerPostTextPresenter

    private fun onGalleryButtonClicked(view: View) {
        presenter.pickFromGallery()
    }

    private fun onCameraButtonClicked(view: View) {
        presenter.takePhoto()
    }

    private fun onAttachmentButtonClicked(view: View) {
        presenter.pickDocuments()
    }

    private fun onPostTextLayoutClicked(view: View) {
        presenter.showKeyboard()
    }

    private fun onVideoButtonClicked(view: View) {
        presenter.recordVideo()
    }

    /**
     * This is used by the comment states. It puts the editor in the comments container, shows that
     * container's scroll view, hides the post one, and removes the camera and video buttons.
     */
    private fun addTextView() {

        val impl = BasePostTextAndMentionsViewImpl(context, null)
        // bind only succeeds if the view tree of impl contains the ids that
        // ViewComposerTextMentionsBinding expects.
        textMentionsBinding = ViewComposerTextMentionsBinding.bind(impl)

        postTextBinding.addPostCommentsLayout.addView(impl)

        textMentionsBinding.postTimelineText.hint = context.getString(R.string.post_comment_hint)

        postTextBinding.postCommentsScrollView.visibility = VISIBLE
        postTextBinding.postTextScrollView.visibility = GONE

        hideCameraButtons()
    }

    private fun setupSendClick() {
        postTextBinding.postButton.setOnClickListener { handleSendClick(it) }
    }

    /**
     * Each comment or post state maps to its own presenter submit call. Any other state makes the
     * button do nothing.
     */
    private fun handleSendClick(view: View) {
        when (presenter.state) {
            ComposerPostTextState.TimelinePost -> presenter.submitTimelinePost()
            ComposerPostTextState.TimelineComment -> presenter.submitTimelineComment()
            ComposerPostTextState.BlogPostComment -> presenter.submitBlogPostComment()
            ComposerPostTextState.BlogPostReplyToComment -> presenter.submitCommentReply()
            else -> {}
        }
    }

    private fun setupTextWatcher() {

        // The button starts disabled and is enabled only while the text has a non-whitespace
        // character. For example, "  " keeps it off, while " a" turns it on.
        postTextBinding.postButton.isEnabled = false
        textMentionsBinding.postTimelineText.addTextChangedListener(object : TextWatcher {

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable?) {
                postTextBinding.postButton.isEnabled = s?.toString()?.isNotBlank() == true
            }

        })
    }

    /**
     * Documents are shown in a vertical list with dividers. The ItemTouchHelper callback receives
     * the presenter, so drag gestures on this list are reported to the presenter rather than
     * handled here.
     */
    private fun setupDocumentsList() {
        // Layout Manager
        val layoutManagerDocument = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        textMentionsBinding.documentUploadRecyclerView.layoutManager = layoutManagerDocument


        textMentionsBinding.documentUploadRecyclerView.adapter = documentAdapter
        textMentionsBinding.documentUploadRecyclerView.visibility = VISIBLE

        textMentionsBinding.documentUploadRecyclerView.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))

        // Drag and drop
        val dragDropCallback = UploadDocumentsItemDragMoveCallback(presenter)
        val touchHelper = ItemTouchHelper(dragDropCallback)
        touchHelper.attachToRecyclerView(textMentionsBinding.documentUploadRecyclerView)
    }

    /**
     * The two loads are independent and can finish in either order. Each continuation runs only if
     * its task succeeds, so a failed load leaves the avatar or name unchanged.
     */
    private fun observeProfiles() {
        presenter.loadCurrentUserAssetId().onSuccess { onAvatarLoaded(it) }
        presenter.loadCurrentUserName().onSuccess { onNameLoaded(it) }
    }

    /**
     * The avatar always goes to personImage. In the three comment states it is also loaded into
     * personImageForComments, and TimelinePost skips that second load.
     */
    private fun onAvatarLoaded(task: Task<*>) {
        // The value from task.result must be an Int here, or the cast throws.
        ImageHelper.loadAssetImage(postTextBinding.personImage, task.result as Int, 5, R.drawable.person_silhouette)

        when (presenter.state) {
            ComposerPostTextState.TimelinePost -> { }
            ComposerPostTextState.TimelineComment, ComposerPostTextState.BlogPostComment, ComposerPostTextState.BlogPostReplyToComment -> {
                ImageHelper.loadAssetImage(postTextBinding.personImageForComments, task.result as Int, 5, R.drawable.person_silhouette)
            }
            else -> {}
        }
    }

    private fun onNameLoaded(task: Task<*>) {
        // A null result clears the shown name. A result that is not a String makes the cast throw.
        postTextBinding.personName.text = task.result as String?
    }

    /**
     * Media uses the same vertical list, dividers and drag-to-presenter setup as documents, but on
     * its own RecyclerView and callback type.
     */
    private fun setupMediaList() {
        // Layout Manager
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        textMentionsBinding.imageVideoUploadRecyclerView.layoutManager = layoutManager

        textMentionsBinding.imageVideoUploadRecyclerView.adapter = mediaAdapter
        textMentionsBinding.imageVideoUploadRecyclerView.visibility = VISIBLE
        textMentionsBinding.imageVideoUploadRecyclerView.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))

        val dragDropCallback = UploadMediaItemDragMoveCallback(presenter)
        val touchHelper = ItemTouchHelper(dragDropCallback)
        touchHelper.attachToRecyclerView(textMentionsBinding.imageVideoUploadRecyclerView)
    }

    /**
     * Only TimelinePost places the editor in the post text layout. TimelineComment and
     * BlogPostReplyToComment also hide the attachment and gallery buttons. BlogPostComment keeps
     * the attachment button but hides the gallery button, and all three lose camera and video
     * through addTextView.
     */
    private fun setupTextMentionsForState() {

        when(presenter.state) {
            ComposerPostTextState.TimelinePost -> {
                val impl = BasePostTextAndMentionsViewImpl(context, null)
                postTextBinding.addPostTextLayout.addView(impl)
                textMentionsBinding = ViewComposerTextMentionsBinding.bind(impl)
            }
            ComposerPostTextState.TimelineComment, ComposerPostTextState.BlogPostReplyToComment -> {
                addTextView()

                postTextBinding.postAttachmentButton.visibility = GONE
                postTextBinding.postGalleryButton.visibility = GONE
            }
            ComposerPostTextState.BlogPostComment -> {
                addTextView()
                postTextBinding.postGalleryButton.visibility = GONE
            }
            else -> {}
        }
    }

    /**
     * This must run after setupTextMentionsForState, because setupMediaList and setupDocumentsList
     * read textMentionsBinding.
     */
    private fun setupListeners() {
        setupSendClick()
        postTextBinding.postGalleryButton.setOnClickListener { v -> onGalleryButtonClicked(v) }
        postTextBinding.postCameraButton.setOnClickListener { v -> onCameraButtonClicked(v) }
        postTextBinding.postAttachmentButton.setOnClickListener { v -> onAttachmentButtonClicked(v) }
        postTextBinding.addPostTextLayout.setOnClickListener { v -> onPostTextLayoutClicked(v) }
        postTextBinding.postVideoButton.setOnClickListener { v -> onVideoButtonClicked(v) }

        setupMediaList()
        setupDocumentsList()
    }

    /**
     * This rebinds the whole chosen list, which is used when the number or order of items changed
     * in ways not reported one by one.
     */
    override fun notifyFilesChanged(type: FileType) {
        when(type) {
            FileType.Document -> documentAdapter.notifyDataSetChanged()
            FileType.Media -> mediaAdapter.notifyDataSetChanged()
        }
    }

    override fun getFullText(): String {
        return textMentionsBinding.postTimelineText.getFullText()
    }

    override fun hideCameraButtons() {
        postTextBinding.postCameraButton.visibility = GONE
        postTextBinding.postVideoButton.visibility = GONE
    }

    /**
     * This only announces the removal. The item must already be gone from the adapter's list, or
     * the RecyclerView's item count check fails.
     */
    override fun removeFileAt(type: FileType, index: Int) {
        when(type) {
            FileType.Document -> documentAdapter.notifyItemRemoved(index)
            FileType.Media -> mediaAdapter.notifyItemRemoved(index)
        }
    }

    override fun setKeyboardVisibility(isVisible: Boolean) {
        if(isVisible) {
            KeyboardHelper.showKeyboard(this)
        } else {
            KeyboardHelper.hideKeyboard(this)
        }
    }

    /**
     * The !! throws if the presenter has no author asset id. The post body is converted from HTML
     * to plain text before the mention text conversion.
     */
    override fun bindComposerHeader() {
        ImageHelper.loadAssetImage(postTextBinding.authorImage, presenter.itemAuthorAssetId!!, 5, R.drawable.person_silhouette)
        postTextBinding.authorName.text = presenter.itemAuthorName



        postTextBinding.authorPostTitle.text = StringHelper.toTenantMentionText(StringHelper.htmlToSpanned(presenter.postText).toString())

        // Pre-fill a mention of the author when the text is empty and the author is someone else
        val current = ServiceLocator.instance.require(IPersonService::class.java).getCurrentPerson()
        // A null current person gives a null id, which counts as someone other than the author
        // unless itemAuthorId is null too. The mention is inserted only into an empty editor, so
        // text the user already typed is left alone.
        if(textMentionsBinding.postTimelineText.text.isNullOrEmpty() && current?.id != presenter.itemAuthorId) {
            textMentionsBinding.postTimelineText.insertMention(0, presenter.itemAuthorName ?: "", MentionsType.person, presenter.itemAuthorId!!)
        }
    }

    /**
     * This only animates the move. The list must already hold the item at newIndex.
     */
    override fun moveFile(type: FileType, oldIndex: Int, newIndex: Int) {
        when(type) {
            FileType.Document -> documentAdapter.notifyItemMoved(oldIndex, newIndex)
            FileType.Media -> mediaAdapter.notifyItemMoved(oldIndex, newIndex)
        }
    }

    /**
     * Order matters here. The presenter and adapters must exist before setupTextMentionsForState
     * and setupListeners use them, and the editor binding must exist before the listeners and the
     * text watcher are attached.
     */
    override fun initialize(pres: IComposerPostTextPresenter, mediaList: ArrayList<File>, documentList: ArrayList<File>) {
        presenter = pres

        mediaAdapter = UploadMediaGridViewAdapter(context, mediaList, pres)
        documentAdapter = UploadDocumentsViewAdapter(context, documentList, pres)

        setupTextMentionsForState()

        observeProfiles()

        setupListeners()
        setupTextWatcher()
        // The keyboard is shown last, once the editor is in place.
        setKeyboardVisibility(true)
    }
}
