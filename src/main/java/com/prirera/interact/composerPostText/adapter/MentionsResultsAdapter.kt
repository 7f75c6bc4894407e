/*
 * RecyclerView adapter for a list of mention search results. Each bind fills the row in two steps:
 * bindTitleAndType sets the name and a category label looked up from fixed lists of type strings,
 * then bindImage picks an avatar from the item's numeric asset id. A tap on a row reports its
 * adapter position and view to the ClickListener registered through setOnItemClickListener. Every
 * row uses the single view type and layout.
 */
package com.prirera.interact.composerPostText.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prirera.channel4Moss.R
import com.prirera.interact.helpers.ImageHelper
import com.prirera.interact.models.MentionItem
import de.hdodenhof.circleimageview.CircleImageView

/**
 * The constructor list is kept by reference as items, so getItemCount and each bind read that same
 * list.
 */
class MentionsResultsAdapter(
    mentionsResultsCellStateList: ArrayList<MentionItem>
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Stays null until setOnItemClickListener is called, and row taps are ignored until then.
     */
    private var clickListener: ClickListener? = null

    /**
     * getItemViewType always returns this value, and onCreateViewHolder ignores the type it
     * receives.
     */
    private val viewType: Int = 1

    //Person types
    private val personTypes: Array<String> = arrayOf("Person", "Profile Post", "Profile Comment")

    // Blog types
    private val blogTypes: Array<String> = arrayOf("Blog", "Blog Post")

    //Page types
    private val pageTypes: Array<String> = arrayOf("Page", "Document")

    //Community types
    private val communityTypes: Array<String> = arrayOf("Team", "Team Section", "Team Blog", "Team Blog Post")

    //Event types
    private val eventTypes: Array<String> = arrayOf("Event")

    //Forum types
    private val forumTypes: Array<String> = arrayOf("Forum", "Forum Discussion", "Forum Question", "Forum Ideas Board", "Forum Ideas List", "Forum Post")

    //Other types
    private val otherTypes: Array<String> = arrayOf("Company", "Location", "Group", "Department", "Workflow", "Site", "Content Area", "Side Menu Item", "Gallery", "Gallery Image", "External Contact", "Category", "Calendar", "Link", "Media", "SharePoint Page", "Search Application")

    private var searchTerm = ""

    private var items : List<MentionItem> = mentionsResultsCellStateList


    override fun getItemCount(): Int {
        return items.size
    }


    /**
     * The whole row view is the click target. adapterPosition can be RecyclerView.NO_POSITION (-1)
     * if the row is tapped while it is not bound to a position.
     */
    inner class MentionsResultsViewHolder internal constructor(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        var titleView: TextView? = view.findViewById(R.id.searchTitle)
        var typeView: TextView? = view.findViewById(R.id.searchType)
        /**
         * Unlike the two text views, the image view is force-unwrapped, so the cell layout must
         * contain searchImage or building the holder throws.
         */
        var imageView: CircleImageView = view.findViewById(R.id.searchImage)!!


        override fun onClick(v: View?) {
            clickListener?.onItemClick(
                adapterPosition,
                v
            )
        }

        init {
            view.setOnClickListener(this)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return viewType
    }

    /**
     * The cast cannot fail because onCreateViewHolder creates only MentionsResultsViewHolder. The
     * holder is returned already cast so bindImage can use it. For example, the type "Forum Post"
     * gets the forum label, and "Forum post" gets an empty label.
     */
    private fun bindTitleAndType(
        holder: RecyclerView.ViewHolder,
        position: Int
    ): MentionsResultsViewHolder {
        val itemViewHolder: MentionsResultsViewHolder = holder as MentionsResultsViewHolder
        val item: MentionItem = items[position]

        itemViewHolder.titleView?.text = item.name
        val context: Context = itemViewHolder.imageView.context
        // Matching is exact and case-sensitive, and the first list containing the type wins. A
        // type in no list clears typeView.
        when {
            personTypes.contains(item.type) -> {
                itemViewHolder.typeView?.text = context.getString(R.string.people)
            }
            blogTypes.contains(item.type) -> {
                itemViewHolder.typeView?.text = context.getString(R.string.blog)
            }
            pageTypes.contains(item.type) -> {
                itemViewHolder.typeView?.text = context.getString(R.string.page)
            }
            communityTypes.contains(item.type) -> {
                itemViewHolder.typeView?.text = context.getString(R.string.community)
            }
            eventTypes.contains(item.type) -> {
                itemViewHolder.typeView?.text = context.getString(R.string.event)
            }
            forumTypes.contains(item.type) -> {
                itemViewHolder.typeView?.text = context.getString(R.string.forum)
            }
            otherTypes.contains(item.type) -> {
                itemViewHolder.typeView?.text = context.getString(R.string.other)
            }
            else -> {
                itemViewHolder.typeView?.text = ""
            }
        }
        return itemViewHolder
    }

    /**
     * After the parse, the checks run in order. First, "no asset" shows the silhouette. Next, a
     * special asset shows the silhouette for person types and the generic icon for every other
     * type. Only ids that pass both checks are loaded through loadAssetImage, with the silhouette
     * as its fallback.
     */
    private fun bindImage(
        itemViewHolder: MentionsResultsViewHolder,
        position: Int
    ) {
        val item: MentionItem = items[position]

        var assetId = -1
        try{
            // "42" gives 42. A null avatar makes `!!` throw, and "abc" makes toInt throw. In both
            // of those cases the exception is caught here.
            assetId = item.avatar!!.toInt()
        }catch (e: Exception){
            // A missing or non-numeric avatar keeps the -1 asset id
        }

        if (ImageHelper.isNoAsset(assetId)) {
            itemViewHolder.imageView.setImageResource(R.drawable.person_silhouette)
        } else if (ImageHelper.isSpecialAsset(assetId) && personTypes.contains(items[position].type)) {
            itemViewHolder.imageView.setImageResource(R.drawable.person_silhouette)
        } else if (ImageHelper.isSpecialAsset(assetId) && !personTypes.contains(items[position].type)) {
            itemViewHolder.imageView.setImageResource(R.drawable.staticicon_other)
        } else {
            ImageHelper.loadAssetImage(
                itemViewHolder.imageView,
                assetId,
                5,
                R.drawable.person_silhouette
            )
        }
    }

    /**
     * The title and type step must run first because it returns the cast holder that the image
     * step needs.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        var itemViewHolder = bindTitleAndType(holder, position)

        bindImage(itemViewHolder, position)

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.mentions_results_each_cell_view, parent, false)
        return MentionsResultsViewHolder(view)
    }

    fun setOnItemClickListener(clickListener: ClickListener) {
        this.clickListener = clickListener
    }

    fun updateSearchTerm(searchTerm: String) {
        this.searchTerm = searchTerm
    }

    /**
     * Because this is an abstract class rather than an interface, callers supply it as `object :
     * ClickListener() { ... }`.
     */
    abstract class ClickListener {
        abstract fun onItemClick(position: Int, v: View?)
    }
}
