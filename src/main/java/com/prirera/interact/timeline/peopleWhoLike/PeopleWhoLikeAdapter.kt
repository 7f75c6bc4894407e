/*
 * Binds PersonData items to rows of the likes list, loading each avatar, name and person id, and
 * shows the total like count as a header on the first row only. Every row uses one layout, so
 * there is a single view type. Each row's click listener forwards the tapped adapter position to
 * the presenter, which resolves it to a person.
 */
package com.prirera.interact.timeline.peopleWhoLike

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prirera.channel4Moss.R
import com.prirera.interact.adapters.BaseMvpAdapter
import com.prirera.interact.helpers.ImageHelper
import de.hdodenhof.circleimageview.CircleImageView

class PeopleWhoLikeAdapter(private val presenter: IPeopleWhoLikePresenter) : BaseMvpAdapter<PersonData>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val resources = holder.itemView.context.resources
        val person = items[position]
        // The cast holds because onCreateViewHolder only ever returns LikeViewHolder.
        val viewHolder = holder as LikeViewHolder

        // The person silhouette drawable is passed as the fallback image for the avatar.
        ImageHelper.loadAssetImage(viewHolder.authorIcon, person.assetId, 5, R.drawable.person_silhouette)

        viewHolder.authorName.text = person.name
        viewHolder.bindAuthorId(person.personId)

        // With 3 people, row 0 shows the plural form chosen for 3, formatted with "3"; recycled
        // rows need the else branch to hide a header they showed before.
        if (position == 0) {
            viewHolder.titleCount.visibility = View.VISIBLE
            viewHolder.titleCount.text = resources.getQuantityString(R.plurals.likes_count, items.size, items.size.toString())
        } else {
            viewHolder.titleCount.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutView = LayoutInflater.from(parent.context).inflate(R.layout.view_timelinelikes_cell, parent, false)
        return LikeViewHolder(layoutView)
    }

    override fun getItemCount(): Int {
       return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return getViewType(position)
    }

    /**
     * Every position maps to the same layout id, so the RecyclerView keeps one pool of holders.
     */
    protected override fun getViewType(position: Int): Int {
        return R.layout.view_timelinelikes_cell
    }

    inner class LikeViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        val titleCount : TextView
        val titleLabel : TextView
        val authorName : TextView
        val authorIcon : CircleImageView


        /**
         * Stays -1 until bindAuthorId is called; clicks report adapterPosition, not this id.
         */
        var authorId : Int = -1

        init {
            titleCount =  itemView.findViewById(R.id.likesTitleCount)!!
            titleLabel = itemView.findViewById(R.id.likesTitleCount)!!
            authorName = itemView.findViewById(R.id.authorName)!!
            authorIcon = itemView.findViewById(R.id.authorIcon)!!
            itemView.setOnClickListener(this)
        }

        fun bindAuthorId(id: Int) {
            this.authorId = id
        }

        override fun onClick(v: View?) {
            // Sends the holder's current adapter position; the presenter looks it up in its own
            // people list.
            presenter.onItemClick(adapterPosition)
        }
    }
}
