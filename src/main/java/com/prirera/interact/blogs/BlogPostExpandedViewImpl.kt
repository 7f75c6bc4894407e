/*
 * Builds the expanded view of a single blog post, with author details, title, summary, image, an
 * HTML body in a WebView, like and comment buttons, comments and a subscribe menu. A presenter
 * fills the view through the interface setters. The view forwards author, like and comment clicks
 * back to that presenter. On construction it reads the tenant's API domain for the WebView base
 * URL and the current person's id. That id is later used to hide the subscribe menu on the user's
 * own posts and is sent with subscribe and unsubscribe requests.
 */
package com.prirera.interact.blogs

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import bolts.Task

import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.blogs.comments.adapters.BlogCommentsAdapter
import com.prirera.interact.databinding.ActivityBlogPostExpandedBinding
import com.prirera.interact.helpers.CustomWebViewClient
import com.prirera.interact.helpers.DeviceHelper
import com.prirera.interact.helpers.ImageHelper
import com.prirera.interact.helpers.LikesCommentsHelper
import com.prirera.interact.helpers.PopupHelper
import com.prirera.interact.helpers.StringHelper
import com.prirera.interact.interfaces.IPersonService
import com.prirera.interact.interfaces.ITenantInformationService
import com.microsoft.intune.mam.client.widget.MAMPopupMenu

class BlogPostExpandedViewImpl(context: Context,
                               attributeSet: AttributeSet?): LinearLayout (context, attributeSet),
                               IBlogPostExpandedView {
    /**
     * Set by setupPresenter or setupComments, whichever runs last. The click listeners dereference
     * it, so one of these must run before any button is tapped.
     */
    private lateinit var presenter: IBlogPostExpandedPresenter
    /**
     * Lazy, but the init block touches binding.scrollView, so the layout is inflated and attached
     * to this LinearLayout during construction.
     */
    private val binding: ActivityBlogPostExpandedBinding by lazy { ActivityBlogPostExpandedBinding.inflate(LayoutInflater.from(context), this, true) }
    /**
     * Declared above the init block so that its empty initializer runs first and the init
     * assignment is not overwritten. It stays empty when the tenant info is null.
     */
    private var baseUrl = ""

    //region Listeners
    private val onAuthorClicked: (authorId: Int, view: View) -> Unit = { authorId: Int, _: View ->
        presenter.openAuthorProfile(authorId)
    }

    private val onLikeClicked: (view: View) -> Unit = {  _: View ->
        presenter.toggleLike()
    }

    private val onCommentClicked: (view: View) -> Unit = {
        presenter.openCommentComposer()
    }

    private fun showSubscribeMenu(blogId: String, view: View) {
        val popup = MAMPopupMenu(context, binding.moreOptions)
        // The lookup is asynchronous. The popup is filled and shown only in the continuation, so
        // nothing appears until the subscription state arrives.
        IsUserSubscribedToBlogPost().get(*arrayOf(blogId, this@BlogPostExpandedViewImpl.userId)).continueWith { it: Task<*> ->
            populateSubscribeMenu(popup, blogId, it)
        }
    }

    private fun populateSubscribeMenu(popup: PopupMenu, blogId: String, task: Task<*>) {
        val isSubscribed = task.result
        // Each popup gets exactly one item. The string resource id doubles as the item id, and the
        // order value is 1 for unsubscribe and 2 for subscribe.
        if (isSubscribed as Boolean)
            popup.menu.add(Menu.FIRST, R.string.unsubscribe, 1, resources.getString(R.string.unsubscribe))
        else
            popup.menu.add(Menu.FIRST, R.string.subscribe, 2, resources.getString(R.string.subscribe))
        popup.setOnMenuItemClickListener{ item -> onSubscribeMenuItemClick(blogId, item) }
        popup.show()
    }

    private fun onSubscribeMenuItemClick(blogId: String, item: MenuItem): Boolean {
        // Matches on the displayed title rather than the item id. Any title other than the
        // subscribe string is treated as unsubscribe.
        if (item.title == this@BlogPostExpandedViewImpl.resources.getString(R.string.subscribe))
            this.subscribeToBlogPost(blogId)
        else
            this.unsubscribeFromBlogPost(blogId)
        return true
    }
    //endregion

    private fun loadCurrentUserId() {
        val person = ServiceLocator.instance
                .require(IPersonService::class.java)
                .getCurrentPerson() ?: return
        // If there is no current person, the method returns before this line and userId is left
        // unassigned.
        this.userId = person.id.toString()
    }

    private fun subscribeToBlogPost(blogId: String) {
        SubscribeBlogPostItem().get(*arrayOf(blogId, this.userId)).continueWith { task1: Task<*> -> onSubscribeResult(task1) }
    }

    private fun onSubscribeResult(task: Task<*>) {
        // Cancelled and faulted tasks both get the same error popup. Only a completed task shows
        // the short success toast.
        if (task.isCancelled || task.isFaulted) {
            val errorMessage = this@BlogPostExpandedViewImpl.resources.getString(R.string.subscribe_Error)
            PopupHelper.showTextMessage(this@BlogPostExpandedViewImpl.context, errorMessage)
            return
        }
        Toast.makeText(this@BlogPostExpandedViewImpl.context, this@BlogPostExpandedViewImpl.resources.getString(R.string.subscribed_successfully), Toast.LENGTH_SHORT).show()
    }

    private fun unsubscribeFromBlogPost(blogId: String) {
        UnSubscribeBlogPostItem().get(*arrayOf(blogId, this.userId)).continueWith { task1: Task<*> -> onUnsubscribeResult(task1) }
    }

    private fun onUnsubscribeResult(task: Task<*>) {
        if (task.isCancelled || task.isFaulted) {
            val errorMessage = this@BlogPostExpandedViewImpl.resources.getString(R.string.unsubscribe_Error)
            PopupHelper.showTextMessage(this@BlogPostExpandedViewImpl.context, errorMessage)
            return
        }
        Toast.makeText(this@BlogPostExpandedViewImpl.context, this@BlogPostExpandedViewImpl.resources.getString(R.string.unsubscribe_successfully), Toast.LENGTH_SHORT).show()
    }

    private lateinit var userId: String

    //region init
    init {
        val infoTenant: ITenantInformationService = ServiceLocator.instance
                .require(ITenantInformationService::class.java)

        infoTenant.getTenantInfo()?.apply {
            baseUrl = "https://" + apiDomain + "/"
        }
        loadCurrentUserId()
        binding.scrollView.descendantFocusability = ViewGroup.FOCUS_BEFORE_DESCENDANTS
    }
    //endregion

    override fun setAuthorName(name: String?) {
        binding.authorName.text = name
    }

    override fun setAuthorJobRole(jobTitle: String?) {
        binding.authorJobRole.text = jobTitle
    }

    override fun setAuthorIcon(assetId: Int?) {
        assetId?.apply {
            ImageHelper.loadAssetImage(binding.authorIcon, this, 5, R.drawable.person_silhouette)
        }
    }

    override fun setTimeAgo(dateAdded: String?) {
        binding.timeAgo.text = StringHelper.timeAgo(StringHelper.parseUtcDate(dateAdded))
    }

    override fun setBlogPostBody(body: String?) {
        var languageCode = "ltr"
        val deviceIsLanguageInverseRTL = DeviceHelper.isRtl
        if (deviceIsLanguageInverseRTL)
            languageCode = "rtl"
        val formattedBody = StringHelper.toMentionTextWithLinks(body)
        // The base URL lets relative links and images in the body resolve against the tenant
        // domain, so "img/a.png" loads from baseUrl plus that path. The dir attribute is "rtl"
        // only when DeviceHelper.isRtl is true. The inline style caps image width at the WebView
        // width and keeps the aspect ratio through auto height.
        binding.blogBodyWebView.loadDataWithBaseURL(baseUrl, "<html dir=\"$languageCode\" lang=\"\"><body>$formattedBody<style>body {\n" +
                "    background-color: #FFFFFF;\n" +
                "    color: #383A42;\n" +
                "    padding: 0px;\n" +
                "    margin: 0px;\n" +
                "}\n" +
                " img {\n" +
                "max-width: 100%;\n" +
                "height: auto;\n" +
                "}\n" +
                "</style></body></html>", "text/html", "UTF-8", null)
    }

    override fun setBlogPostTitle(title: String?) {
        // The title view is only ever switched to VISIBLE here and is never hidden. A null or
        // empty title leaves it in whatever state the layout gives it.
        if (title.isNullOrEmpty())
            return
        binding.postTitle.visibility = View.VISIBLE
        binding.postTitle.text = title
    }

    override fun setBlogPostSummary(summary: String?) {
        if (summary.isNullOrEmpty())
            return
        binding.postSummary.visibility = View.VISIBLE
        binding.postSummary.text = summary
    }

    override fun setBlogPostImage(assetId: Int?) {
        // An asset id of 0 is handled like null, so no image is shown and no load starts.
        if (assetId == null || assetId == 0)
            return
        binding.postImage.visibility = View.VISIBLE
        ImageHelper.loadAssetImage(binding.postImage, assetId, 8, R.drawable.placeholder_blog_image_small)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun setupBodyWebView() {
        // JavaScript has to be enabled before the body is loaded for scripts in the post HTML to
        // run. The empty lambda passed to CustomWebViewClient is a no-op callback.
        binding.blogBodyWebView.settings.javaScriptEnabled = true
        binding.blogBodyWebView.webViewClient = CustomWebViewClient(binding.blogBodyWebView, true, {})
    }

    override fun updateLikesAndComments(item: BlogPostItem) {
        binding.likeAndCommentButtons.likeButton.apply {
            // The activated state carries the liked flag and also drives the label choice on the
            // next line.
            isActivated = item.isLiked
            text = resources.getString(if (isActivated) R.string.unlike else R.string.like)

            if (isActivated) {
                val tenant = ServiceLocator.instance.require(ITenantInformationService::class.java).getTenantInfo()
                val tenantColor = tenant?.tenantColors?.highlightColor
                // The grey tint resource is applied first. The tenant highlight colour, when
                // present, then tints the current drawable directly, so the icon stays grey only
                // if the tenant has no highlight colour.
                setIconTintResource(R.color.textGrey)
                icon?.current?.let { wrapped ->
                    if (tenantColor != null)
                        DrawableCompat.setTint(wrapped, tenantColor)
                }
                if (tenantColor != null)
                    setTextColor(tenantColor)
            } else {
                // The unliked branch sets only the text colour.
                setTextColor(ContextCompat.getColor(context, R.color.textGrey))
            }
        }
        // The final false argument is passed through to LikesCommentsHelper unchanged.
        binding.likesAndComments.text = LikesCommentsHelper.formatLikesAndComments(item.stats.likes, item.stats.comments,
                context, false)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun setupPresenter(pres: IBlogPostExpandedPresenter) {
        presenter = pres
        // Only the comment button is wired here. The like button gets its listener in
        // setupLikesButton.
        binding.likeAndCommentButtons.commentButton.setOnClickListener(onCommentClicked)
    }

    override fun setupLikesButton(item: BlogPostItem) {
        // Renders the initial liked state and counts before attaching the toggle listener.
        updateLikesAndComments(item)
        binding.likeAndCommentButtons.likeButton.setOnClickListener(onLikeClicked)
    }

    override fun setupComments(adapter: BlogCommentsAdapter, pres: IBlogPostExpandedPresenter) {
        presenter = pres
        binding.blogComments.apply {
            // The explicit this is needed because the parameter named adapter shadows the
            // RecyclerView property inside apply.
            this.adapter = adapter
            visibility = View.VISIBLE }
    }

    override fun setupSubscriptionButton(blogId: String, authorId: Int?) {
        // A null authorId becomes the string "null", which never equals a numeric userId. For example,
        // authorId null with userId "42" still shows the menu. Only the user's own posts hide it.
        if (userId != authorId.toString())
            binding.moreOptions.setOnClickListener { view -> showSubscribeMenu(blogId, view) }
        else
            binding.moreOptions.visibility = View.GONE
    }

    private fun makeAuthorClickable(view: View?, authorId: Int) {
        view?.isClickable = true
        // The view is made clickable but not focusable, so taps open the author profile without
        // the view taking focus.
        view?.isFocusable = false
        view?.setOnClickListener { v -> onAuthorClicked(authorId, v) }
    }

    override fun setupAuthorAsClickable(authorId: Int?) {
        // With a null author id, none of the four views gets a click listener.
        if (authorId == null)
            return
        makeAuthorClickable(binding.authorName, authorId)
        makeAuthorClickable(binding.authorIcon, authorId)
        makeAuthorClickable(binding.timeAgo, authorId)
        makeAuthorClickable(binding.authorJobRole, authorId)
    }

    override fun setProgressBarVisibility(visible: Int) {
        // Expects a View visibility constant such as View.VISIBLE or View.GONE, not a boolean.
        binding.progressBar.visibility = visible
    }

}
