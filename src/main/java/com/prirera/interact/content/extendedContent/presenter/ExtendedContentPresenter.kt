/*
 * Loads a widget's content items page by page through PagingManager and turns them into
 * ContentCells for ExtendedContentAdapter. initWidget creates the adapter and manager, stores the
 * widget and starts the first load. The manager then calls onLoadPage, which fetches Content and
 * reports back through handlePageResult. Later it calls onItemsChanged, which rebuilds the cells
 * and pushes them to the adapter. attachView binds whatever adapter and manager exist at that
 * moment, so initWidget must run first.
 */
package com.prirera.interact.content.extendedContent.presenter

import android.content.Context
import bolts.Task
import com.prirera.interact.ServiceLocator
import com.prirera.interact.content.extendedContent.adapter.ExtendedContentAdapter
import com.prirera.interact.content.extendedContent.interfaces.IExtendedContentPresenter
import com.prirera.interact.content.extendedContent.models.ContentCell
import com.prirera.interact.content.extendedContent.viewimpls.ExtendedContentViewImpl
import com.prirera.interact.extensions.getLikesSummary
import com.prirera.interact.extensions.isFavourite
import com.prirera.interact.helpers.EventHandler
import com.prirera.interact.helpers.PagingManager
import com.prirera.interact.models.Content
import com.prirera.interact.models.ContentItem
import com.prirera.interact.models.Widget
import com.prirera.interact.mvp.BasePresenter
import com.squareup.otto.Bus

class ExtendedContentPresenter(private val context: Context) : BasePresenter<ExtendedContentViewImpl>(),
    IExtendedContentPresenter, PagingManager.IPagingCallback<ContentItem?> {
    /**
     * This is null until initWidget runs, so notifyAdapter does nothing before then.
     */
    private var adapter: ExtendedContentAdapter? = null
    private val cells = ArrayList<ContentCell>()
    private val items = ArrayList<ContentItem?>()
    private var pagingManager: PagingManager<ContentItem?>? = null
    private var widget: Widget? = null

    private fun handlePageResult(
        mgr: PagingManager<ContentItem?>,
        itemOffset: Int,
        token: Int,
        task: Task<Content>
    ) {
        // A cancelled or faulted request is reported with the same offset and token, so the
        // manager can match it to the page it asked for.
        if (task.isCancelled || task.isFaulted) {
            mgr.onPageError(itemOffset, token)
            return
        }

        // A response without an inner result ends here, and the manager gets neither a result nor
        // an error for this page.
        val result = task.result.result ?: return
        // A null item list is reported as an empty page.
        val items = result.items ?: ArrayList()
        // The offset and total count come from the response info rather than the requested offset,
        // and the token is passed back unchanged.
        mgr.onPageResult(items, result.info!!.offset,
            result.info!!.totalRecords, token)
    }

    private fun notifyAdapter() {
        adapter?.setItems(cells)
    }

    /**
     * The manager hands over its whole item list, so the cells are rebuilt completely rather than
     * appended.
     */
    override fun onItemsChanged(data: List<ContentItem?>) {
        buildCells(data)
        notifyAdapter()
    }

    override fun attachView(view: ExtendedContentViewImpl) {
        super.attachView(view)
        view.bindAdapter(adapter, pagingManager)
        adapter?.infiniteScroll = true
    }

    /**
     * Both lists are cleared and refilled from the same input, which keeps cell index i matched to
     * item index i.
     */
    private fun buildCells(items: List<ContentItem?>) {
        this.items.clear()
        cells.clear()
        this.items.addAll(items)
        items.forEach { contentItem ->
            // a null item is shown as a placeholder cell
            if (contentItem == null) {
                cells.add(ContentCell(true))
            } else {
                val id = contentItem.id
                val authorId = contentItem.authorId
                val author = contentItem.author
                val title = contentItem.title
                val summary = contentItem.summary
                val likesSummary = contentItem.getLikesSummary()
                val assetId = contentItem.assetId
                val type = contentItem.type
                // Only items whose type is "Document" can be favourited; favourite state comes from the
                // item.
                cells.add(
                    ContentCell(id, authorId, author, title, summary, likesSummary, assetId, false,
                        "Document" == type, contentItem.isFavourite,
                        contentItem
                    )
                )
            }
        }
    }

    /**
     * This registers the presenter on the Bus obtained from ServiceLocator.
     */
    fun registerBus() {
        ServiceLocator.getInstance().require(Bus::class.java).register(this)
    }

    override fun onLoadPage(mgr: PagingManager<ContentItem?>, itemOffset: Int, pageSize: Int, token: Int) {
        val widget = widget
        // Without a widget id no request is made, so the manager gets no callback for this page.
        val id = widget?.getId() ?: return
        // continueWith runs on success, failure and cancellation. For example, offset 20 with page
        // size 10 requests get(id, "20", "10").
        Content().get(id, itemOffset.toString(), pageSize.toString()).continueWith { task: Task<Content> ->
            handlePageResult(mgr, itemOffset, token, task)
        }
    }

    fun onItemClick(item: ContentItem) {
        EventHandler.openContentItem(item)
    }

    fun initWidget(widget: Widget) {
        // Every page request asks for 10 items.
        val pageSize = 10
        adapter = ExtendedContentAdapter(this)
        pagingManager = PagingManager<ContentItem?>(this, pageSize)
        // Must be set before loadInitialPage, because onLoadPage reads widget.getId().
        this.widget = widget
        pagingManager?.let {
            it.loadInitialPage()
        }
    }

    fun openAuthorProfile(id: Int) {
        EventHandler.openPersonProfile(id, context)
    }
}
