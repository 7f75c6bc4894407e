/*
 * Shows application links as RecyclerView cells and passes taps back through a ClickListener.
 * onCreateViewHolder inflates each cell, and onBindViewHolder fills in the icon, title and colours
 * from the link at that position. setItems swaps in a copy of a new list and rebinds everything. A
 * tap reads the list at the moment of the click, so after setItems the listener gets the item from
 * the current list.
 */
package com.prirera.interact.applinks

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView

import com.prirera.channel4Moss.R
import com.prirera.interact.adapters.BaseMvpAdapter
import com.prirera.interact.applinks.model.ApplicationLink
import com.prirera.interact.helpers.ImageHelper

/**
 * appLinks is a var because setItems replaces it with a fresh copy.
 */
class AppLinksAdapter(private var appLinks: List<ApplicationLink>, private val context: Context) : BaseMvpAdapter<ApplicationLink>() {
    override fun getItemCount(): Int = appLinks.size
    private var clickListener: ClickListener? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns AppLinksViewHolder.
        val h = holder as AppLinksViewHolder
        val link = appLinks[position]
        // Only links with an icon URL load an image; the placeholder tone is chosen from the cell
        // background.
        link.iconUrl?.let { url ->
            val background = link.backgroundColour!!

            // Dark backgrounds get the white placeholder, light ones the black
            val resource = if(ColorUtils.calculateLuminance(background) < .5) R.drawable.ic_applink_white else R.drawable.ic_applink_black
            // resource is passed as the error placeholder for this image load.
            ImageHelper.loadFromApiDomain(h.icon, url, errorPlaceholder = resource)
        }
        h.title.text = link.title
        // Text and background colours are applied only when the link defines them.
        link.textColour?.let { h.title.setTextColor(it) }
        link.backgroundColour?.let { h.mainParent.setBackgroundColor(it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_applinks_cell, parent, false)
        return AppLinksViewHolder(view)
    }

    override fun setItems(newList: List<ApplicationLink>) {
        // Copying the list means later changes to the caller's list do not affect the rows already
        // bound.
        appLinks = ArrayList(newList)
        notifyDataSetChanged()
    }

    fun setClickListener(listener: ClickListener) {
        clickListener = listener
    }

    interface ClickListener {
        fun onItemClick(item: ApplicationLink)
    }

    inner class AppLinksViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        val icon: ImageView = view.findViewById<ImageView>(R.id.icon)!!
        val title: TextView = view.findViewById<TextView>(R.id.title)!!
        val mainParent: View = view.findViewById<View>(R.id.mainParent)!!

        init {
            view.setOnClickListener(this)
            // Clips the icon's drawing to its view outline.
            icon. clipToOutline  = true
        }

        override fun onClick(v: View?) {
            // Skips taps that report a negative position, so appLinks is never indexed with it.
            if (adapterPosition >= 0) {
                // A tap does nothing until setClickListener has been called.
                clickListener?.onItemClick(appLinks[adapterPosition])
            }
        }
    }
}
