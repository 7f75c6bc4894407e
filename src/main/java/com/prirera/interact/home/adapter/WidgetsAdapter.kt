/*
 * Drives a home screen list of widget rows, each of which hosts its own nested RecyclerView whose
 * adapter class is chosen per widget. The init block builds a table that maps each layout-and-type
 * pair to a layout resource, a grid span, the title and button view ids and an adapter class. View
 * types are these layout ids, so onCreateViewHolder finds the table entry again by layout id.
 * setItems keeps only widgets with loaded entries, and onBindViewHolder fills in text and colours,
 * builds the nested adapter by reflection and subscribes it to the widget's LiveData. Header rows
 * from the base class take the first headerCount positions, so an item index is the adapter
 * position minus headerCount.
 */
package com.prirera.interact.home.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.android.material.button.MaterialButton
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.activities.ExtendedContentActivity
import com.prirera.interact.activities.ExtendedTimelineActivity
import com.prirera.interact.adapters.BroadcastHeaderAdapter
import com.prirera.interact.broadcasts.IBroadcastsService
import com.prirera.interact.enums.WidgetLayoutType
import com.prirera.interact.enums.WidgetType
import com.prirera.interact.extensions.toLayoutType
import com.prirera.interact.extensions.toWidgetType
import com.prirera.interact.home.model.WidgetEx
import com.prirera.interact.interfaces.IAnalyticsService
import com.prirera.interact.interfaces.IContextService
import com.prirera.interact.interfaces.ISharedPreferencesService
import com.prirera.interact.interfaces.ITenantInformationService
import com.prirera.interact.models.Widget
import java.lang.reflect.Constructor
import java.util.Locale

class WidgetsAdapter(context: Context) : BroadcastHeaderAdapter<WidgetEx>(context) {
    /**
     * Used to build nested adapters, layout managers and intents. Binding also casts it to
     * LifecycleOwner, so it must implement that interface.
     */
    private val hostContext: Context = context

    /**
     * Entries are keyed by layoutKey, so registering the same pair twice replaces the earlier
     * entry. The layout id also serves as the view type, so each registration needs its own
     * layout.
     */
    private fun registerWidget(layoutType: WidgetLayoutType, widgetType: WidgetType, id: Int, adapter: Class<*>,
                               span: Int, title: Int, button: Int) {
        detailsByType[layoutKey(layoutType, widgetType)] = WidgetDetails(id, span, title, button, adapter)
    }

    /**
     * Parses each type string with Locale.ENGLISH so that casing does not depend on the device
     * locale. A string with no matching WidgetType constant makes enumValueOf throw instead of
     * returning false.
     */
    private fun containsMandatoryReads(items: List<*>): Boolean {
        for (item in items) {
            item as Widget
            if (enumValueOf<WidgetType>(item.type.lowercase(Locale.ENGLISH)) == WidgetType.mandatoryreads) {
                return true
            }
        }
        return false
    }

    /**
     * Returns null both for a null class and for a class with no public constructor that takes
     * exactly one Activity, because getConstructor throws NoSuchMethodException in that case.
     */
    private fun findActivityConstructor(adapterClass: Class<*>?): Constructor<*>? {
        var constructor: Constructor<*>? = null
        try {
            constructor = adapterClass?.getConstructor(Activity::class.java)
        } catch (exc: NoSuchMethodException) {
            // ignore
        }
        return constructor
    }

    /**
     * Does the same lookup as findActivityConstructor, but for a single Context parameter.
     */
    private fun findContextConstructor(adapterClass: Class<*>?): Constructor<*>? {
        var constructor: Constructor<*>? = null
        try {
            constructor = adapterClass?.getConstructor(Context::class.java)
        } catch (exc: NoSuchMethodException) {
            // ignore
        }
        return constructor
    }

    // Prefers an Activity constructor, then a Context one; falls back to a list adapter.
    private fun createAdapter(position: Int): WidgetAdapter {
        val details = detailsForPosition(position)
        var constructor = findActivityConstructor(details.adapterClass)
        if (constructor == null) {
            constructor = findContextConstructor(details.adapterClass)
        }
        // A missing constructor is logged rather than thrown, so the row still renders.
        if (constructor == null) {
            ServiceLocator.instance.require(IAnalyticsService::class.java).logError(
                NoSuchMethodException("No constructor found for widget class ${details.adapterClass}"))
            return ListWidgetAdapter(hostContext)
        }
        // Both constructor shapes are called with hostContext, so the Activity constructor only
        // succeeds when hostContext is itself an Activity; otherwise newInstance throws.
        return constructor.newInstance(hostContext) as WidgetAdapter
    }

    private fun detailsForPosition(position: Int): WidgetDetails {
        // Headers span all maxGridColumns columns, use headerId as their layout id, and have no
        // title, button or adapter class.
        if (hasHeaderAt(position)) {
            val context = ServiceLocator.instance.require(IContextService::class.java).appContext
            val columns = context.resources.getInteger(R.integer.maxGridColumns)
            return WidgetDetails(headerId, columns, 0, 0, null)
        }

        // position is an adapter position, so header rows are subtracted first. The map lookup
        // throws if the widget's pair was never registered, for example a timeline set to
        // horizontalScroll.
        val i = adjustedPosition(position)
        val widget = items[i]
        val widgetType = enumValueOf<WidgetType>(widget.type.lowercase(Locale.ENGLISH))
        val widgetLayoutType = widget.toLayoutType()
        return detailsByType[layoutKey(widgetLayoutType, widgetType)]!!
    }

    /**
     * Scans the registrations in a loop. Because each layout id is registered once, the first
     * match is the only one. An unregistered view type ends in an Error.
     */
    private fun findDetailsByLayoutId(layoutId: Int): WidgetDetails {
        for (key in detailsByType.keys) {
            if (detailsByType[key]!!.layoutId == layoutId)
                return detailsByType[key]!!
        }

        throw Error("Developer Error: WidgetsAdapter.getWidgetDetailsFromLayoutId not found details")
    }

    /**
     * Joins the string forms of the two enums with an underscore to make the detailsByType key.
     */
    private fun layoutKey(layoutType: WidgetLayoutType, widgetType: WidgetType): String {
        return "${layoutType}_$widgetType"
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Header rows are not bound here, apart from spanning the full staggered row.
        if (this.hasHeaderAt(position)) {
            if (holder.itemView.layoutParams is StaggeredGridLayoutManager.LayoutParams) {
                val layoutParams =
                    holder.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams
                layoutParams.isFullSpan = true
            }
            return
        }

        val i = adjustedPosition(position)
        val itemViewHolder = holder as WidgetViewHolder
        // Skips the rebind when the holder already shows this widget, which avoids rebuilding the
        // nested adapter and subscribing again on every bind.
        if (itemViewHolder.isUpToDate(items[i])) return

        val item = items[i]
        itemViewHolder.titleView?.text = item.getTitle()
        itemViewHolder.countView?.text = item.items.value?.size.toString()
        itemViewHolder.buttonView?.text = item.viewAllText
        itemViewHolder.recyclerView?.setHasFixedSize(false)

        itemViewHolder.titleView?.setTextColor(item.getPosition())
        itemViewHolder.mandatoryTitleView?.setTextColor(item.getPosition())

        // tenantColor is fixed at construction. Without one, the more button keeps its layout text
        // colour and its stroke colour is set to null.
        val tenantColor = tenantColor
        if (tenantColor != null) {
            itemViewHolder.moreButton?.setTextColor(tenantColor)
        }

        itemViewHolder.moreButton?.strokeColor = if (tenantColor != null) ColorStateList.valueOf(tenantColor) else null

        // The flag defaults to true, so the warning box shows until the user closes it once.
        // Closing it stores false, and after that later binds no longer make the box visible.
        val shouldShowMandatoryReadsInfo =
            preferences.getBoolean(mandatoryReadsInfoKey, true)

        if (shouldShowMandatoryReadsInfo) {
            itemViewHolder.warningBox?.visibility = View.VISIBLE
            itemViewHolder.warningCloseButton?.setOnClickListener { view ->
                preferences.putBoolean(mandatoryReadsInfoKey, false)
                itemViewHolder.warningBox?.visibility = View.GONE
            }
        }

        // Every full bind builds a new nested adapter and layout manager, and the adapter receives
        // the widget id before bindWidget runs.
        val widgetAdapter = createAdapter(position)
        val layoutManager = widgetAdapter.createLayoutManager(hostContext)
        widgetAdapter.widgetId = item.getId()
        if (layoutManager is LinearLayoutManager && items.size > 0) {
            layoutManager.initialPrefetchItemCount = items.size + 1
        }

        itemViewHolder.recyclerView?.layoutManager = layoutManager
        itemViewHolder.recyclerView?.adapter = widgetAdapter

        // Opens the expanded screen for this widget.
        itemViewHolder.buttonView?.setOnClickListener {
            openWidget(item)
        }

        widgetAdapter.bindWidget(itemViewHolder, item, this)

        // Removes every observer this host has registered on the widget's LiveData, so repeated
        // binds do not stack observers.
        if (item.items.hasActiveObservers()) {
            item.items.removeObservers(this.hostContext as LifecycleOwner)
        }

        // The observer copies each emitted list into a new ArrayList and hands it to whichever
        // adapter is attached at that moment. The !! requires the row layout to contain
        // widget_recyclerview.
        item.items.observe(this.hostContext as LifecycleOwner, Observer {
            (itemViewHolder.recyclerView!!.adapter as WidgetAdapter).setItems(ArrayList(it))
        })

        if (holder.itemView.layoutParams is StaggeredGridLayoutManager.LayoutParams) {
            val layoutParams = holder.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams
            // Takes the item index, because the lookup adds headerCount back. Rows registered
            // with a span above 1 (the maxGridColumns rows) fill the whole staggered row.
            layoutParams.isFullSpan = spanSizeLookup.getSpanSize(i) > 1
        }
    }

    /**
     * position includes headers; with one header, position 3 reads items[2]. Mandatory reads rows
     * are rebound through the outer adapter. Other rows only refresh their nested adapter, and
     * nothing happens if the row is not laid out or has no nested RecyclerView.
     */
    fun refreshItem(position: Int) {
        val i = position - headerCount
        val item = items[i]
        if (item.widget.toWidgetType() == WidgetType.mandatoryreads) {
            notifyItemChanged(position)
            return
        }

        val recyclerView = recyclerView
        if (recyclerView == null) return
        val rowView = recyclerView.layoutManager?.findViewByPosition(position) ?: return
        val vertical = rowView.findViewById<RecyclerView>(R.id.widget_recyclerview) ?: return
        vertical.adapter?.notifyDataSetChanged()
    }

    /**
     * viewType is the layout id returned by getItemViewType, so it is inflated directly and also
     * used to find the title and button ids.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (this.hasHeaders() && viewType == headerId) {
            return getHeader()
        }

        val details = findDetailsByLayoutId(viewType)
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(viewType, parent, false)
        return WidgetViewHolder(view, details.titleId, details.buttonId)
    }

    override fun getViewType(itemIndex: Int): Int {
        return detailsForPosition(itemIndex).layoutId
    }

    /**
     * Keeps only widgets whose LiveData holds a non-empty list. A null value counts as 0, so that
     * widget is dropped until a later setItems call.
     */
    override fun setItems(newList: List<WidgetEx>) {
        val filteredWidgets = mutableListOf<WidgetEx>()
        this.widgets = newList

        for (widget in newList) {
            if (widget.items.value?.size ?: 0 > 0)
                filteredWidgets.add(widget)
        }

        // items still holds the old list here because super.setItems has not run yet, so this is
        // true only when mandatory reads appear in the new list and were absent from the old one.
        val newMandatoryReadsSection = containsMandatoryReads(filteredWidgets) &&
                !containsMandatoryReads(items)
        val shouldScrollToTop: Boolean =
            ServiceLocator.instance.require(IBroadcastsService::class.java).hasBroadcasts(true)

        super.setItems(filteredWidgets)
        notifyDataSetChanged()

        // If any of the three conditions holds, the outer list returns to its first position after
        // the refresh.
        if (newMandatoryReadsSection || shouldScrollToTop || scrollToTop)
            recyclerView?.scrollToPosition(0)
    }

    /**
     * For example, 4 widgets and one header give 5 positions.
     */
    override fun getItemCount(): Int {
        return items.size + headerCount
    }

    override fun getItemViewType(position: Int): Int {
        return if (hasHeaderAt(position))
            headerId
        else
            detailsForPosition(position).layoutId
    }

    fun openWidget(item : Widget) {
        // Timeline widgets open the timeline screen and every other type opens the content screen.
        // Both screens receive the widget id under the widgetId extra.
        val intent = if (item.toWidgetType() == WidgetType.mobile_timeline)
                Intent(hostContext, ExtendedTimelineActivity::class.java)
            else
                Intent(hostContext, ExtendedContentActivity::class.java)

        intent.putExtra("widgetId", item.getId())
        hostContext.startActivity(intent)
    }

    fun indexOfWidget(widget: WidgetEx): Int {
        // When the widget is absent, indexOf gives -1, so the result is headerCount - 1.
        return items.indexOf(widget) + headerCount
    }

    /**
     * One registration entry, holding the layout resource (also the view type), the grid span, the
     * title and button view ids, and the nested adapter class, which is null for headers.
     */
    private inner class WidgetDetails(
        val layoutId: Int,
        val span: Int,
        val titleId: Int,
        val buttonId: Int,
        val adapterClass: Class<*>?
    )

    /**
     * Resolved from ServiceLocator when the adapter is constructed, so the service must already be
     * registered by then.
     */
    private val preferences: ISharedPreferencesService = ServiceLocator.instance.require(
        ISharedPreferencesService::class.java)

    private var widgets: List<Widget> = mutableListOf()
    private val mandatoryReadsInfoKey = "show_mandatory_reads_info"

    /**
     * Read once at construction. It is null when there is no tenant info or no highlight colour.
     */
    private val tenantColor : Int? =
        ServiceLocator.instance.require(ITenantInformationService::class.java)
            .getTenantInfo()
            ?.tenantColors
            ?.highlightColor

    /**
     * Must stay above the init block, because Kotlin runs property initializers and init blocks in
     * source order; declared below, it would still be null when registerWidget runs.
     */
    private val detailsByType = HashMap<String, WidgetDetails>()

    private var scrollToTop: Boolean = false

    /**
     * Gives span 1 for list-style rows and maxGridColumns for horizontal and mandatory reads rows.
     */
    private val spanSizeLookup: GridLayoutManager.SpanSizeLookup =
        object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return detailsForPosition(position + headerCount).span
            }
        }

    /**
     * Six registrations: mobile_content has four layouts, while mandatory reads and timeline have
     * one each. Any pair not listed here makes detailsForPosition throw.
     */
    init {
        val maxGridColumns = context.resources.getInteger(R.integer.maxGridColumns)

        registerWidget(WidgetLayoutType.list, WidgetType.mobile_content,
            R.layout.widget_vertical_list_content, ListWidgetAdapter::class.java, 1,
            R.id.widget_vertical_list_title, R.id.widget_more)
        registerWidget(WidgetLayoutType.listWithPreview, WidgetType.mobile_content,
            R.layout.widget_vertical_list_with_preview_content, ListWithPreviewWidgetAdapter::class.java, 1,
            R.id.widget_vertical_list_with_preview_title, R.id.widget_more)
        registerWidget(WidgetLayoutType.cleanList, WidgetType.mobile_content,
            R.layout.widget_clean_list_content, CleanListWidgetAdapter::class.java, 1,
            R.id.widget_clean_list_content_title, R.id.widget_more)
        registerWidget(WidgetLayoutType.horizontalScroll, WidgetType.mobile_content,
            R.layout.widget_horizontal_content, HorizontalWidgetAdapter::class.java, maxGridColumns,
            R.id.widget_horizontal_content_title, 0)
        registerWidget(WidgetLayoutType.horizontalScroll, WidgetType.mandatoryreads,
            R.layout.widget_mandatory_reads, MandatoryWidgetAdapter::class.java, maxGridColumns,
            0, 0)
        registerWidget(WidgetLayoutType.list, WidgetType.mobile_timeline,
            R.layout.widget_timeline, TimelineWidgetAdapter::class.java, 1,
            R.id.widget_timeline_title, R.id.widget_more)
    }

    /**
     * Looks up every view that a row layout might contain. The fields are nullable because each
     * registered layout holds only some of these views, and binding reaches them through safe
     * calls.
     */
    inner class WidgetViewHolder(view: View, titleId: Int, buttonId: Int) :
        RecyclerView.ViewHolder(view) {
        val rootView: View = view
        val titleView: TextView? = view.findViewById(titleId)
        val mandatoryTitleView: TextView? = view.findViewById(R.id.mandatory_read_title)
        val countView: TextView? = view.findViewById(R.id.mandatory_reads_count)
        val buttonView: TextView? = view.findViewById(buttonId)
        val recyclerView: RecyclerView? = view.findViewById(R.id.widget_recyclerview)
        val warningBox: ConstraintLayout? = view.findViewById(R.id.mandatoryReadsWarningBox)
        val warningCloseButton: ImageButton? =
            view.findViewById(R.id.mandatoryReadsWarningCloseButton)
        val moreButton: MaterialButton? = view.findViewById(R.id.widget_more)

        /**
         * A row counts as up to date only when its entries are loaded, the title and button text
         * match, and the attached nested adapter reports the same contents; anything else forces a
         * full rebind.
         */
        fun isUpToDate(item: WidgetEx): Boolean {
            val items = item.items.value
            if (items != null
                && titleView?.text == item.getTitle()
                && buttonView?.text == item.viewAllText &&
                recyclerView?.adapter is WidgetAdapter)
                return (recyclerView?.adapter as WidgetAdapter).contentsMatch(items)

            return false
        }
    }
}
