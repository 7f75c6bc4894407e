/*
 * Routes taps on menus, mentions, widgets, timeline entries and content items to the right screen,
 * either by starting an activity directly or by turning a server-relative path into a section type
 * through openUrl. Menu handlers post a MenuItemSelectedEvent on the Otto bus after routing. Blog
 * posts are loaded asynchronously through a Bolts task before their expanded screen starts, with
 * the loaded item passed as a JSON extra. When no context is supplied, resolveContext prefers the
 * current activity and falls back to the application context.
 */
package com.prirera.interact.helpers

import android.content.Context
import android.content.Intent
import android.util.Log
import bolts.Task
import com.prirera.interact.ServiceLocator
import com.prirera.interact.activities.BlogPostExpandedActivity
import com.prirera.interact.activities.BlogsListingPageActivity
import com.prirera.interact.activities.ContentAreaActivity
import com.prirera.interact.activities.MyProfileActivity
import com.prirera.interact.activities.PersonProfileActivity
import com.prirera.interact.activities.PersonProfileAllBlogsListingActivity
import com.prirera.interact.activities.TimelinePostExpandedActivity
import com.prirera.interact.blogs.BlogPostItem
import com.prirera.interact.enums.MentionsType
import com.prirera.interact.events.ContentItemViewedEvent
import com.prirera.interact.events.MenuItemSelectedEvent
import com.prirera.interact.extensions.startActivityMaybeNewTask
import com.prirera.interact.home.interfaces.IWidgetItem
import com.prirera.interact.interfaces.IContextService
import com.prirera.interact.interfaces.IPersonService
import com.prirera.interact.menu.sidemenu.SideMenuItem
import com.prirera.interact.menu.sidemenu.SideMenuItemType
import com.prirera.interact.menu.topmenu.TopMenuSection
import com.prirera.interact.models.ContentItem
import com.prirera.interact.models.TimelineItem
import com.prirera.interact.navigation.SectionTypeTabSwap
import com.prirera.interact.navigation.SectionTypeWebView
import com.squareup.otto.Bus

object EventHandler {
    /**
     * Both dependencies are looked up once, when this object is first accessed, and shared by
     * every call afterwards.
     */
    private val bus: Bus = ServiceLocator.getInstance().require(Bus::class.java)
    private val contextService: IContextService = ServiceLocator.getInstance().require(IContextService::class.java)

    private fun resolveContext(): Context {
        return contextService.currentActivity ?: contextService.appContext
    }

    private fun notifyContentItemViewed(contentItem: ContentItem) {
        // Only items marked as mandatory reads post ContentItemViewedEvent; other items post
        // nothing.
        if (contentItem.isMandatoryRead) {
            bus.post(ContentItemViewedEvent(contentItem))
        }
    }

    /**
     * Runs only when the blog load succeeded; the task result is cast to BlogPostItem?, serialized
     * with AssetsHelper and handed over as the "BlogPost" extra.
     */
    private fun openBlogPostFromTask(task: Task<*>) {
        val blogPostJson = AssetsHelper.toJson(task.result as BlogPostItem?)
        val blogPostIntent = Intent(resolveContext(), BlogPostExpandedActivity::class.java)
        blogPostIntent.putExtra("BlogPost", blogPostJson)
        resolveContext().startActivityMaybeNewTask(blogPostIntent)
    }

    /**
     * Runs as the final continuation after every load attempt, so it also sees failures: when the
     * load faults, onSuccess is skipped and its task carries the fault on to here.
     */
    private fun logBlogPostLoadResult(task: Task<*>) {
        Log.d("BlogDetail", "Finished attempting to load blog post")
        if (task.isFaulted) {
            Log.d("BlogDetail", "Failed with " + task.error)
        }
    }

    /**
     * Category opens ContentAreaActivity directly. Module types append the section id to a fixed
     * page path, so a Forum item with sectionId 12 opens
     * "/Interact/Pages/Modules/Forum/Forum.aspx?id=12". Link and admin types use the item's own
     * url, and any other type opens nothing.
     */
    fun handleSideMenuItem(item: SideMenuItem, context: Context) {
        val sectionId = item.sectionId
        val itemType = item.itemType
        when (itemType) {
            SideMenuItemType.Category -> {
                val categoryIntent = Intent(context, ContentAreaActivity::class.java)
                categoryIntent.putExtra("SectionId", sectionId)
                categoryIntent.putExtra("Title", item.title)
                context.startActivity(categoryIntent)
            }
            SideMenuItemType.Forum -> {
                val url = "/Interact/Pages/Modules/Forum/Forum.aspx?id=" + sectionId
                openUrl(url, context, item.title)
            }
            SideMenuItemType.Calendar -> {
                val calendarUrl = "/Interact/Pages/Modules/Calendar/Month.aspx?subsection=" + sectionId
                openUrl(calendarUrl, context, item.title)
            }
            SideMenuItemType.Gallery -> {
                val galleryUrl = "/Interact/Pages/Modules/Gallery/Gallery.aspx?sectionid=" + sectionId
                openUrl(galleryUrl, context, item.title)
            }
            SideMenuItemType.InteractTasks -> {
                val taskUrl = "/Interact/Pages/Modules/Tasks/Tasks.aspx?subsection=" + sectionId
                openUrl(taskUrl, context, item.title)
            }
            SideMenuItemType.PageListing -> {
                val pageListingUrl = "/Interact/Pages/Section/PageListing.aspx?subsection=" + sectionId
                openUrl(pageListingUrl, context, item.title)
            }
            SideMenuItemType.InternalLink, SideMenuItemType.ExternalLink, SideMenuItemType.AdminOption -> openUrl(item.url, context, item.title)
            else -> {
            }
        }

        // Posted after every branch, including types that opened nothing.
        bus.post(MenuItemSelectedEvent())
    }

    fun handleTopMenuItem(item: TopMenuSection, context: Context) {
        when (item.menuType) {
            TopMenuSection.MenuType.CONTENT_AREA -> {
                val categoryIntent = Intent(context, ContentAreaActivity::class.java)
                categoryIntent.putExtra("SectionId", item.sectionId)
                categoryIntent.putExtra("Title", item.title)
                context.startActivity(categoryIntent)
            }
            TopMenuSection.MenuType.MODULE_AREA, TopMenuSection.MenuType.LINK -> {
                // Checks run in order: module 501 first, then the exact path "/blog", then any
                // other non-empty url.
                val url = item.url
                // module 501 opens as a tab instead of a page
                if (501 == item.moduleId) {
                    // A null url reaches the tab swap as an empty string.
                    SectionTypeTabSwap(url ?: "", 2).open(context)
                } else if (item.url == "/blog") {
                    val blogIntent = Intent(context, BlogsListingPageActivity::class.java)
                    context.startActivity(blogIntent)
                } else if (!url.isNullOrEmpty()) {
                    openUrl(url, context, item.title)
                }
            }
            else -> {
            }
        }

        bus.post(MenuItemSelectedEvent())
    }

    /**
     * JvmOverloads gives Java callers overloads for the trailing defaults. The default ctx is
     * evaluated at each call, and an explicit null ctx also falls back through resolveContext
     * below.
     */
    @kotlin.jvm.JvmOverloads
    fun openUrl(url: String, ctx: Context? = resolveContext(), title: String? = null, onSuccess: Runnable? = null) {
        val context = ctx ?: resolveContext()
        val sectionType = UrlHelper.resolveSectionType(url)
        // The title is applied to every section type, but onSuccess is attached only to web views,
        // so for other types the callback is never set here.
        sectionType.title = title
        if (sectionType is SectionTypeWebView) {
            sectionType.onComplete = onSuccess
        }
        sectionType.open(context)
    }

    fun openTimelineItem(timelineItem: TimelineItem) {
        // Items with an empty id are ignored.
        if (timelineItem.id.isEmpty()) return

        // recipient type 3 points at a blog post
        if (timelineItem.recipientTypeId == 3)
            // Any other recipient type opens nothing; the numeric recipientId becomes the string
            // id openBlogPost expects.
            openBlogPost(timelineItem.recipientId.toString())
    }

    fun openContentItem(ci: ContentItem?) {
        if (ci == null) return

        // Blog posts are matched by the exact type string and loaded by id. Every other item opens
        // its url, with a callback that may post the viewed event once a web view completes.
        if (ci.type == "BlogPost") {
            openBlogPost(ci.id)
        } else {
            openUrl(ci.url, resolveContext(), ci.title, Runnable { notifyContentItemViewed(ci) })
        }
    }

    fun openWidgetItem(wi: IWidgetItem) {
        // Each check is independent, and items of neither type are ignored.
        if (wi is ContentItem) openContentItem(wi)
        if (wi is TimelineItem) openTimelinePost(wi)
    }

    fun openTimelinePost(timelineItem: TimelineItem) {
        // Like openTimelineItem, an empty id opens nothing; otherwise the whole item is serialized
        // into the "POST_ITEM" extra.
        if (timelineItem.id.isEmpty()) return

        val ctx = resolveContext()
        val i = Intent(ctx, TimelinePostExpandedActivity::class.java)
        val json = AssetsHelper.toJson(timelineItem)
        i.putExtra("POST_ITEM", json)
        ctx.startActivityMaybeNewTask(i);
    }

    fun openLink(url: String?, context: Context) {
        openLinkWithTitle(url, context, null)
    }

    fun openMention(type: MentionsType?, id: String) {
        // A null type or an empty id does nothing.
        if (type == null || id.isNullOrEmpty())
            return

        when (type) {
            MentionsType.person -> {
                // The id must be a decimal integer; Integer.parseInt throws NumberFormatException
                // otherwise.
                val intId = Integer.parseInt(id)
                openPersonProfile(intId, resolveContext())
            }
            MentionsType.event -> {
                val url = "/Interact/Pages/Modules/Calendar/Event.aspx?id=" + id
                // Mention routes use openUrl's defaults: the resolved context, no title and no
                // completion callback.
                openUrl(url)
            }
            MentionsType.team -> {
                val url = "/Interact/Pages/Section/Default.aspx?Section=" + id
                openUrl(url)
            }
            MentionsType.blogpost, MentionsType.blog -> openBlogPost(id)
            MentionsType.company, MentionsType.department, MentionsType.location -> {
                val url = "/Interact/Pages/Modules/Networkdirectory/Entry.aspx?id=" + id
                openUrl(url)
            }
            MentionsType.forum -> {
                val url = "/Interact/Pages/Modules/Forum/Forum.aspx?id=" + id
                openUrl(url)
            }
            MentionsType.document -> {
                val url = "/Interact/Pages/Content/Document.aspx?id=" + id
                openUrl(url)

            }
            else -> {
            }
        }
    }

    /**
     * Opens appropriate person profile.
     */
    fun openPersonProfile(personId: Int, context: Context) {
        // The person service is looked up on every call. When there is no current person, the
        // method returns without opening anything.
        val personService = ServiceLocator.getInstance().require(IPersonService::class.java)
        val currentPerson = personService.getCurrentPerson() ?: return
        val i: Intent
        // The signed-in user's own id opens MyProfileActivity with no extra; any other id opens
        // PersonProfileActivity with "person_id".
        if (personId == currentPerson.id) {
            i = Intent(context, MyProfileActivity::class.java)
        } else {
            i = Intent(context, PersonProfileActivity::class.java)
            i.putExtra("person_id", personId)
        }

        context.startActivityMaybeNewTask(i)
    }

    fun openPersonBlogPosts(id: Int, context: Context) {
        val i = Intent(context, PersonProfileAllBlogsListingActivity::class.java)
        i.putExtra("person_id", id)
        context.startActivityMaybeNewTask(i)
    }

    fun openLinkWithTitle(url: String?, context: Context?, title: String?) {
        // Null or empty urls are dropped; after this check the compiler treats url as non-null for
        // openUrl.
        if (url.isNullOrEmpty()) return
        openUrl(url, context, title)
    }

    fun openBlogPost(postId: String) {
        // The success step opens the expanded post, and the continueWith step logs the outcome
        // whether the load succeeded or failed.
        BlogPostItem().get("0", postId)
                .onSuccess { openBlogPostFromTask(it) }
                .continueWith { logBlogPostLoadResult(it) }
    }

}
