/*
 * Holds the title TextView of a section header row; the layout must contain headerTitleTextview or
 * construction throws.
 */
package com.prirera.interact.searchEverything.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prirera.channel4Moss.R

class SectionHeaderViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
    val titleTextView: TextView = itemView.findViewById(R.id.headerTitleTextview)!!

}
