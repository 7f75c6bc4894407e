/*
 * Looks up the views of one document attachment row once, when the holder is built, so binding
 * code can set the icon, name, size and delete action without repeated lookups; each !! makes a
 * layout that lacks one of these ids fail at construction.
 */
package com.prirera.interact.timeline.models

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.prirera.channel4Moss.R

class AttachmentDocumentViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {
    val mainLayout: ConstraintLayout = itemView.findViewById(R.id.mainDocumentLayout)!!
    val documentIcon : ImageView = itemView.findViewById(R.id.documentIcon)!!

    val documentName : TextView =  itemView.findViewById(R.id.documentName)!!
    val documentSize : TextView = itemView.findViewById(R.id.documentSize)!!

    val deleteButton : ImageView =  itemView.findViewById(R.id.uploadDocumentDeleteButton)!!
}
