/*
 * Drives the expanded blog-post screen: loadBlogPost parses a JSON post from the activity's intent
 * into item and fills the view, then fetches the post's comments and hands them to the view in a
 * BlogCommentsAdapter. The presenter registers on the Otto Bus at construction, so item-changed
 * events refresh likes and comments and reply events reload the list. View actions open the
 * author's profile, start the comment composer with the post as JSON, or like and unlike through
 * the service.
 */
package com.prirera.interact.blogs

import android.content.Intent
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.activities.BlogPostExpandedActivity
import com.prirera.interact.activities.ComposerPostTextActivity
import com.prirera.interact.blogs.comments.adapters.BlogCommentsAdapter
import com.prirera.interact.blogs.comments.models.BlogComment
import com.prirera.interact.blogs.comments.models.BlogComments
import com.prirera.interact.composerPostText.ComposerPostTextState
import com.prirera.interact.events.BlogPostCommentReplyChangedEvent
import com.prirera.interact.events.BlogPostItemChangedEvent
import com.prirera.interact.helpers.AssetsHelper
import com.prirera.interact.helpers.EventHandler
import com.prirera.interact.helpers.ImageHelper
import com.prirera.interact.helpers.KeyboardHelper
import com.prirera.interact.interfaces.IPersonService
import com.prirera.interact.mvp.BasePresenter
import com.prirera.interact.services.IBlogPostLikesAndCommentsService
import com.squareup.otto.Bus
import com.squareup.otto.Subscribe

class BlogPostExpandedPresenter(private val activity: BlogPostExpandedActivity) :
    BasePresenter<IBlogPostExpandedView>(), IBlogPostExpandedPresenter {

    /**
     * Set only by loadBlogPost; openCommentComposer, toggleLike and both event handlers throw
     * UninitializedPropertyAccessException if loading failed or has not run yet.
     */
    private lateinit var item: BlogPostItem
    /**
     * Resolved once from ServiceLocator in init; toggleLike sends its like and unlike requests
     * through it.
     */
    private val likesAndCommentsService: IBlogPostLikesAndCommentsService

    init {
        likesAndCommentsService = ServiceLocator.getInstance().require(IBlogPostLikesAndCommentsService::class.java)
        // Registration routes BlogPostItemChangedEvent and BlogPostCommentReplyChangedEvent posts
        // to the two @Subscribe handlers below.
        ServiceLocator.getInstance().require(Bus::class.java).register(this)
    }

    //UI
    private fun populateView() {
        view?.setupPresenter(this)
        // Null goes to BlogCommentsAdapter as its comment argument; the reply handler passes the
        // changed comment instead.
        loadComments(null)
        view?.setBlogPostBody(item.body)
        // The blog id goes in as a string, and the owner id is null when the post has no owner.
        view?.setupSubscriptionButton(item.blogId.toString(), item.owner?.id)
        view?.setBlogPostImage(item.assetId)
        view?.setBlogPostTitle(item.title)
        view?.setBlogPostSummary(item.summary)
        view?.setAuthorIcon(item.owner?.assetId)
        view?.setAuthorName(item.owner?.name)
        view?.setAuthorJobRole(item.owner?.jobTitle)
        view?.setupAuthorAsClickable(item.owner?.id)
        view?.setTimeAgo(item.dateAdded)
        view?.setupLikesButton(item)
    }

    //UI
    private fun showBlogPost(blogPostItem: BlogPostItem) {
        // Only likes and comments come from the event's copy; title, body and author stay as
        // populateView set them, and item itself is not replaced.
        view?.updateLikesAndComments(blogPostItem)
        loadComments(null)
    }

    //UI
    private fun loadComments(blogComment: BlogComment?) {
        // The request is keyed by blog id and post id as strings; only a success continuation is
        // attached, so a failed fetch leaves the progress bar as it was.
        BlogComments()
            .get(this.item.blogId.toString(), this.item.postId.toString())
            .onSuccess {
                task->
                val blogComments: BlogComments = task.result
                // A null items list becomes empty, so the adapter is still built and the progress
                // bar still hidden when the post has no comments.
                val comments = blogComments.items ?: emptyList()
                val adapter = BlogCommentsAdapter(
                    activity,
                    comments,
                    item.blogId,
                    item.postId,
                    this,
                    blogComment
                )

                // Each successful load creates a fresh adapter from the full list and passes it to
                // the view.
                view?.setupComments(adapter, this)
                view?.setProgressBarVisibility(View.GONE)
            }
    }

    fun loadBlogPost() {
        try {
            // A missing "BlogPost" extra is turned into an exception so it takes the same logged
            // early return as a parse failure.
            val itemString: String? = activity.intent.getStringExtra("BlogPost")
                ?: throw Exception("intent.getStringExtra(BlogPostJson) returned null")

            // The !! cannot fail because null was already thrown above; a null parse result also
            // ends in the catch.
            this.item =
                AssetsHelper.fromJson(
                    itemString!!,
                    BlogPostItem::class.java
                )
                    ?: throw Exception("AssetsHelper.ObjectFromString() returned null for input string of length " + itemString.length)
        } catch (e: Exception) {
            // On any failure item stays uninitialised and no part of the screen is populated.
            Log.w("BlogPresenter", "Failed to load blog post", e)
            return
        }
        // The body web view is prepared before populateView sets the body into it.
        view?.setupBodyWebView()
        populateView()
    }

    fun loadAuthorIcon(icon: ImageView) {
        // When fetchCurrentPerson returns null, no image is loaded and the icon gets no click
        // listener.
        ServiceLocator.getInstance().require(IPersonService::class.java).fetchCurrentPerson()
            ?.onSuccess {
                task->
                val person = task.result
                val assetId = person.assetId
                // Shows the current person's asset image in icon, not the post author's.
                ImageHelper.loadAssetImage(
                    icon,
                    assetId,
                    5,
                    R.drawable.person_silhouette
                )

                // Tapping the icon hides the soft keyboard for the whole content view, then opens
                // the drawer at the end edge.
                icon.setOnClickListener {
                    view ->
                    val viewGroup = activity.findViewById<View>(android.R.id.content)!!
                    KeyboardHelper.hideKeyboard(viewGroup)
                    activity.openDrawer(Gravity.END)
                }
            }
    }

    override fun openAuthorProfile(authorId: Int) {
            EventHandler.openPersonProfile(authorId, activity)
    }

    override fun openCommentComposer() {
        val intent = Intent(
            activity,
            ComposerPostTextActivity::class.java
        )

        val json = AssetsHelper.toJson(
            item
        )

        // The composer gets the current item as JSON under "item" and the BlogPostComment state
        // name under "UI_state".
        intent.putExtra("item", json)
        intent.putExtra("UI_state", ComposerPostTextState.BlogPostComment.name)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        ContextCompat.startActivity(
            activity,
            intent,
            null
        )
    }

    override fun toggleLike() {
        // Called from the like button: a liked post is unliked, any other is liked.
        if (item.isLiked) {
            // The branch reads item.isLiked as it was loaded; nothing in this class changes that
            // flag after loading.
            likesAndCommentsService.unlikePost(item)
        } else {
            likesAndCommentsService.likePost(item)
        }
    }

    //Events
    @Subscribe
    fun onItemChanged(event: BlogPostItemChangedEvent) {
        // The event carries its id as a string, so postId is converted before comparing; events
        // for other posts are ignored.
        if (event.item.id == item.postId.toString()) {
            // Shown here and hidden again by loadComments, through showBlogPost, once the comments
            // arrive.
            view?.setProgressBarVisibility(View.VISIBLE)
            showBlogPost(
                BlogPostItem.toBlogPostItem(
                    event.item
                )
            )
        }
    }

    //Events
    @Subscribe
    fun onItemChanged(event: BlogPostCommentReplyChangedEvent) {
        // Here targetId and postId compare directly; a match reloads all comments and passes the
        // changed reply on to the new adapter.
        if (event.item.targetId == item.postId) {
            loadComments(event.item)
        }
    }
}
