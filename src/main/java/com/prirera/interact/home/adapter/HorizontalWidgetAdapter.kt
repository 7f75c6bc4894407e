/*
 * Lays out content items as fixed-size cards in a horizontal list that ends in a footer cell,
 * sizing every card from the screen width at construction. The init block copies the title view's
 * padding, typeface and text size so summary text can be measured in the same font, then initSizes
 * fixes itemWidth, itemHeight and defaultItemHeight. filterItems and chooseTallerItem use
 * measureLineCount to pick, among items with likes and among items without, the one whose text
 * needs the most lines. onCreateViewHolder stamps the computed size onto each cell, and
 * onBindViewHolder fills either the footer's tenant colours or a card's author icon and age.
 */
package com.prirera.interact.home.adapter

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextPaint
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.RecyclerView
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.databinding.WidgetHorizontalContentCellEndBinding
import com.prirera.interact.extensions.getLikesSummary
import com.prirera.interact.extensions.isDocument
import com.prirera.interact.helpers.ImageHelper
import com.prirera.interact.helpers.StringHelper
import com.prirera.interact.home.interfaces.IWidgetItem
import com.prirera.interact.interfaces.IContextService
import com.prirera.interact.interfaces.ITenantInformationService
import com.prirera.interact.models.ContentItem
import com.prirera.interact.models.Widget
import kotlin.math.max
import kotlin.math.min

class HorizontalWidgetAdapter(context: Context) : BaseHorizontalWidgetAdapter(context, context.resources.getDimension(R.dimen.horizontal_widget_width).toInt(), context.resources.getDimension(R.dimen.horizontal_widget_height).toInt(), 1) {
    private val widthPercent = 80
    /**
     * Height-to-width ratio of a card: a card 100 px wide is 113 px tall after truncation.
     */
    private val aspectRatio = 1.137931f
    private var horizontalPadding = 0f
    private var summaryTextPaint: TextPaint

    init {
        // Inflating the position-0 layout without a parent only serves to read the title
        // TextView's styling; the !! throws if that layout has no title view.
        val contextService = ServiceLocator.instance.require(IContextService::class.java)
        // Calculate horizontal padding for text.
        val view = LayoutInflater.from(contextService.appContext)
            .inflate(getViewType(0), null)
            .findViewById<TextView>(R.id.title)!!
        horizontalPadding = (view.paddingLeft + view.paddingRight).toFloat()
        // Paint used for measuring the 'summary' text.
        summaryTextPaint = TextPaint()
        // Typeface and size come from the title view, so summary lines are measured with the
        // title's font.
        summaryTextPaint.isAntiAlias = true
        summaryTextPaint.typeface = view.typeface
        summaryTextPaint.textSize = view.textSize
        initSizes(contextService)
    }

    private fun initSizes(contextService: IContextService) {
        val context = contextService.appContext

        val resources = context.resources

        // Integer maths clamps 80% of the screen width between the min and max dimensions: a 1080
        // px screen gives 864, which stands if the min is below it and the max above it, and the
        // height then becomes 983.
        val relativeWidth = resources.displayMetrics.widthPixels * widthPercent / 100
        val minWidth = resources.getDimension(R.dimen.horizontal_widget_width).toInt()
        itemWidth = min(resources.getDimension(R.dimen.horizontal_widget_max_width).toInt(), max(minWidth, relativeWidth))
        itemHeight = (itemWidth * aspectRatio).toInt()

        // defaultItemHeight keeps this value so updateContainerHeight can restore itemHeight
        // later.
        defaultItemHeight = itemHeight
    }

    override fun filterItems(items: List<IWidgetItem>): List<IWidgetItem>? {
        if (items.isEmpty()) {
            // Empty input yields null, while input whose first item is not a ContentItem yields an
            // empty list.
            return null
        }
        var tallestWithoutLikes: ContentItem? = null
        var tallestWithLikes: ContentItem? = null
        // Once the first item is a ContentItem, every item must be one, because each is cast
        // without a check.
        if (items[0] is ContentItem) {
            // Line counts of the tallest item kept so far in each group, -1 until measured.
            var tallestWithoutLikesLines = -1
            var tallestWithLikesLines = -1
            for (i in 0 until items.size){
                val contentItem = items[i] as ContentItem
                // Items split by whether getLikesSummary is non-empty; the first item of each
                // group is kept unmeasured, and later items replace it only when they need
                // strictly more lines, so ties keep the earlier item.
                if (contentItem.getLikesSummary().isNotEmpty()) {
                    if (tallestWithLikes != null) {
                        val result = chooseTallerItem(tallestWithLikes, contentItem, tallestWithLikesLines)
                        if (result.isNewItemTaller()) {
                            tallestWithLikesLines = result.getTallestTitleNumLines()
                            tallestWithLikes = contentItem
                        }
                    } else {
                        tallestWithLikes = contentItem
                    }
                } else if (tallestWithoutLikes != null) {
                    val result = chooseTallerItem(tallestWithoutLikes, contentItem, tallestWithoutLikesLines)
                    if (result.isNewItemTaller()) {
                        tallestWithoutLikesLines = result.getTallestTitleNumLines()
                        tallestWithoutLikes = contentItem
                    }
                } else {
                    tallestWithoutLikes = contentItem
                }
            }
        }
        val filteredItems = ArrayList<IWidgetItem>()
        // At most two items come back, the tallest with likes first.
        tallestWithLikes?.let{ filteredItems.add(it) }
        tallestWithoutLikes?.let{ filteredItems.add(it) }
        return filteredItems
    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder = super.onCreateViewHolder(parent, viewType)

        val layoutParams = viewHolder.itemView.layoutParams
        // Cells whose layout params exist and already match the computed size are left as they
        // are.
        if (layoutParams != null && (layoutParams.width != itemWidth || layoutParams.height != itemHeight)) {
            layoutParams.width = itemWidth
            layoutParams.height = itemHeight
            viewHolder.itemView.layoutParams = layoutParams
        }
        return viewHolder
    }

    override fun updateContainerHeight() {
        recyclerView?.let{
            // Container height is one card plus vertical padding, e.g. 983 + 16 + 16 = 1015 px,
            // and itemHeight returns to the default from initSizes.
            it.layoutParams.height = defaultItemHeight + it.paddingBottom + it.paddingTop
        }
        itemHeight = defaultItemHeight
    }

    override fun getViewType(position: Int): Int {
        return if (isFooterPosition(position)) {
            R.layout.widget_horizontal_content_cell_end
        } else {
            R.layout.widget_horizontal_content_cell_normal
        }
    }

    fun chooseTallerItem(tallestItem: ContentItem, newItem: ContentItem, tallestItemLines: Int): Result {
        // Text wraps at the measured card width minus titlePaddingSum; a negative tallestItemLines
        // means the kept item has not been measured yet, so it is measured here.
        val textWidth = getMeasuredItemWidth() - titlePaddingSum
        val tallestLines = if (tallestItemLines >= 0) tallestItemLines else {
            measureLineCount(tallestItem, textWidth.toInt())
        }
        val newLines = measureLineCount(newItem, textWidth.toInt())
        // Only strictly more lines count as taller: kept 4 lines and new 5 give Result(true, 5),
        // while new 4 gives Result(false, 4).
        return Result(newLines > tallestLines, if (newLines > tallestLines) newLines else tallestLines)
    }

    private fun applyTenantColors(holder: RecyclerView.ViewHolder) {
        val tenantInformationService = ServiceLocator.instance.require(ITenantInformationService::class.java)
        // Missing tenant info or highlight colour leaves the footer unchanged; otherwise the
        // arrow, the view-more text and an 18 px-corner, 3 px-wide outline take that colour.
        val color = tenantInformationService.getTenantInfo()?.tenantColors?.highlightColor
        color?.let {
            WidgetHorizontalContentCellEndBinding.bind(holder.itemView).forwardArrow.setColorFilter(
                color)
        }
        color?.let {
            WidgetHorizontalContentCellEndBinding.bind(holder.itemView).viewMoreText.setTextColor(
                color)
        }
        color?.let {
            val gradientDrawable = GradientDrawable()
            gradientDrawable.cornerRadius = 18.0f
            gradientDrawable.setStroke(3, color)
            WidgetHorizontalContentCellEndBinding.bind(holder.itemView).contentLayout.background = gradientDrawable
        }
    }

    private fun measureLineCount(item: ContentItem, availableWidth: Int): Int {
        // The title uses the base class's textPaint and the summary uses the paint copied from the
        // title view; both wrap at availableWidth.
        val titleStaticLayout = StringHelper.createStaticLayout(item.title, textPaint, availableWidth, true)
        val summaryStaticLayout = StringHelper.createStaticLayout(item.summary, summaryTextPaint, availableWidth, true)
        // One line is added when the item has likes or is a document: a 2-line title, a 3-line
        // summary and a document give 6.
        val hasLikes: Boolean = if (!item.getLikesSummary().isEmpty() || item.isDocument) true else false
        return summaryStaticLayout.lineCount + titleStaticLayout.lineCount + (if (hasLikes) 1 else 0)
    }

    @RequiresApi
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // The footer only gets tenant colours; other positions must hold a ContentItem bound to a
        // WidgetAdapter.ItemViewHolder, whose timeAgo view may be absent.
        if (this.isFooterPosition(position)) {
            this.applyTenantColors(holder)
        } else {
            val itemHolder = holder as WidgetAdapter.ItemViewHolder
            val contentItem: ContentItem = items[position] as ContentItem
            ImageHelper.loadAssetImage(itemHolder.authorIcon, contentItem.assetId, 5, R.drawable.person_silhouette)
            itemHolder.timeAgo?.text = StringHelper.timeAgo(StringHelper.parseUtcDate(contentItem.startDate))
        }
    }

    override fun bindWidget(widgetViewHolder: WidgetsAdapter.WidgetViewHolder, widget: Widget, widgetsAdapter: WidgetsAdapter) {
        // Tapping the footer opens this widget through the owning WidgetsAdapter.
        setFooterClickAction(Runnable { widgetsAdapter.openWidget(widget) })
    }
}
