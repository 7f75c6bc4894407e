/*
 * Defines the row holders for an expanded timeline post: a sealed base with four subclasses, each
 * looking up its child views once when constructed so that binding code can fill them in. The body
 * and attachment holders only expose views, while the comment and likes holders also send taps to
 * the shared presenter. The comment holder's listeners read its mutable ids when tapped, so those
 * ids must be set during binding. The likes holder reads the presenter's current item and its
 * hasLikesItem callback each time one of its bind methods runs.
 */
package com.prirera.interact.timeline.postExpanded.adapter.viewholders

import android.app.Activity
import android.content.res.Resources
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.helpers.ImageHelper
import com.prirera.interact.interfaces.ITenantInformationService
import com.prirera.interact.timeline.postExpanded.interfaces.ITimelinePostExpandedPresenter
import com.prirera.interact.timeline.postExpanded.models.PostExpandedLikesItem
import de.hdodenhof.circleimageview.CircleImageView

/**
 * Being sealed, the four nested classes are its only subclasses, so a when over a holder can cover
 * every case without an else branch.
 */
sealed class TimelinePostViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    class PostBodyViewHolder(view: View) : TimelinePostViewHolder(view) {
        /**
         * Author name, time and icon are looked up inside this subview rather than the whole row,
         * so only matches under it are used.
         */
        private val timestampView: View = view.findViewById(R.id.person_profile_timestamp_view)!!
        val authorNameView: TextView = timestampView.findViewById(R.id.authorName)!!
        val timeAgoView: TextView = timestampView.findViewById(R.id.timeAgo)!!
        val authorIconView: CircleImageView = timestampView.findViewById(R.id.authorIcon)!!
        val titleView: TextView = view.findViewById(R.id.title)!!
        val summaryView: TextView = view.findViewById(R.id.summary)!!
    }

    class PostAttachmentMediaViewHolder(view: View) : TimelinePostViewHolder(view) {
        val attachmentItemLayout: ConstraintLayout = view.findViewById(R.id.mainAttachmentViewholderItem)!!
        val mediaLayout: RelativeLayout = view.findViewById(R.id.mainMediaLayout)!!
        val supportedMediaButton: ImageButton = mediaLayout.findViewById(R.id.supportedMediaImageButton)!!
    }

    class PostCommentViewHolder(view: View, private val presenter: ITimelinePostExpandedPresenter) : TimelinePostViewHolder(view) {
        val authorNameView: TextView = view.findViewById(R.id.authorName)!!
        val timeAgoView: TextView = view.findViewById(R.id.timeAgo)!!
        val authorIconView: CircleImageView = view.findViewById(R.id.authorIcon)!!
        val summaryView: TextView = view.findViewById(R.id.summary)!!
        val likesAndCommentsView: TextView = view.findViewById(R.id.likesAndComments)!!
        val likeButtonView: ImageView = view.findViewById(R.id.button_like)!!
        val topCountView: TextView = view.findViewById(R.id.topCount)!!
        /**
         * Unlike the other views this lookup has no !!, so a layout without R.id.options gets no
         * options listener instead of failing.
         */
        val optionsView: View? = view.findViewById(R.id.options)

        @Suppress("MemberVisibilityCanBePrivate")
        @JvmField var commentId: Int = -1
        private var selectedAuthorId: Int = -1


        init {
            optionsView?.setOnClickListener {
                presenter.onCommentOptionsClicked(commentId)
            }
        }

        /**
         * Only ids of zero or more make the views open a profile; a negative id changes neither
         * the stored author nor any listener.
         */
        fun bindAuthor(authorId: Int) {
            if (authorId > -1) {
                selectedAuthorId = authorId
                bindClickListener(authorIconView)
                bindClickListener(authorNameView)
                bindClickListener(timeAgoView)
            }
        }

        private fun bindClickListener(view: View?) {
            view?.isClickable = true
            // Clickable but not focusable, so a tap runs the listener without the view taking
            // focus.
            view?.isFocusable = false
            view?.setOnClickListener {
                // All three views read selectedAuthorId at tap time, so they open the most
                // recently bound author.
                presenter.openPersonProfile(selectedAuthorId)
            }
        }
    }

    class PostLikesViewHolder (
        view: View,
        private val presenter: ITimelinePostExpandedPresenter,
        private val activity: Activity,
        private val hasLikesItem: () -> Boolean) : TimelinePostViewHolder(view) {
        val likesAndCommentsView: TextView = view.findViewById(R.id.likesAndComments)!!
        val likeButton: MaterialButton = view.findViewById(R.id.button_like)!!
        private val commentButton: MaterialButton = view.findViewById(R.id.button_comment)!!
        val likesDetailContainer: View = view.findViewById(R.id.likesDetailContainer)!!
        val dividerView: View = view.findViewById(R.id.divider2)!!
        private val likesTitleView: TextView = view.findViewById(R.id.likesTitleCount)!!
        private val likeAvatarViews = listOf(
            view.findViewById<ImageView>(R.id.like1)!!,
            view.findViewById(R.id.like2)!!,
            view.findViewById(R.id.like3)!!,
            view.findViewById(R.id.like4)!!,
            view.findViewById(R.id.like5)!!,
            view.findViewById(R.id.like6)!!
        )

        fun bindLikes(timelineLikesItem: PostExpandedLikesItem, res: Resources)
        {
            // With no likes item the container and divider are hidden, but the click listener
            // below is still attached.
            likesDetailContainer.visibility = if(hasLikesItem()) View.VISIBLE else View.GONE
            dividerView.visibility = if(hasLikesItem()) View.VISIBLE else View.GONE
            if(hasLikesItem()){
                val assetIds: MutableList<Int> = mutableListOf()
                // personLikes is forced non-null with !!, which is only reached when
                // hasLikesItem() is true. For example, three likes give three asset ids and a
                // plural title built for quantity 3 with the text "3".
                for (i in 0 .. timelineLikesItem.personLikes!!.size - 1) {
                    assetIds.add(timelineLikesItem.personLikes[i].personAssetId)
                }
                likesTitleView.setText(res.getQuantityString(R.plurals.likes_count, assetIds.size, assetIds.size.toString()))
                bindLikeAvatars(assetIds)
            }
            likesDetailContainer.isClickable = true
            likesDetailContainer.isFocusable = true
            likesDetailContainer.setOnClickListener {
                presenter.openPeopleWhoLike()
            }
        }

        // The first five views show avatars; the sixth only appears when there are more likes.
        fun bindLikeAvatars(assetIds: List<Int>) {
            // With two ids, views 0 and 1 load avatars and views 2 to 4 and the sixth view are
            // gone; with seven ids, all five load and the sixth view is shown.
            for (i in 0..4) {
                likeAvatarViews[i].visibility = if (assetIds.size > i) View.VISIBLE else View.GONE
                if(assetIds.size > i) {
                    // Loads the avatar for that asset id, passing R.drawable.person_silhouette as
                    // the fallback image.
                    ImageHelper.loadAssetImage(likeAvatarViews[i], assetIds[i], 5, R.drawable.person_silhouette)
                }
            }
            likeAvatarViews[5].visibility = if (assetIds.size > 5) View.VISIBLE else View.GONE
        }

        fun bindCommentButton(){
            // The item is read from the presenter at bind time; when commenting is allowed, a tap
            // opens the composer through the presenter.
            if (presenter.getItem().canComment) {
                commentButton.setOnClickListener {
                    presenter.openCommentComposer()
                }
            } else {
                commentButton.visibility = View.GONE
            }
        }

        fun bindLikeButton(){
            val item = presenter.getItem()
            if (item.canLike) {
                // The activated state mirrors isLikedByMe and decides both the colours and the
                // label set below.
                likeButton.isActivated = item.isLikedByMe

                //Update the like button text color if selected
                if (likeButton.isActivated) {
                    val tenantInfoService: ITenantInformationService = ServiceLocator.instance.require(ITenantInformationService::class.java)
                    val tenantInfo = tenantInfoService.getTenantInfo()
                    val colorForHighlight = tenantInfo?.tenantColors?.highlightColor
                    // The icon is first tinted grey, and then its current drawable is tinted with
                    // the tenant highlight colour if one exists; with no highlight colour the icon
                    // stays grey and the text colour is left as it was.
                    likeButton.setIconTintResource(R.color.textGrey)
                    likeButton?.icon?.current?.let {
                        if (colorForHighlight != null) {
                            DrawableCompat.setTint(it, colorForHighlight)
                        }
                    }
                    if (colorForHighlight != null) {
                        likeButton.setTextColor(colorForHighlight)
                    }
                } else {
                    likeButton.setTextColor(ContextCompat.getColor(activity, R.color.textGrey))
                }

                // Shows the unlike label while the button is activated and the like label
                // otherwise.
                likeButton.text = activity.resources.getString(if (likeButton.isActivated) R.string.unlike else R.string.like)
                likeButton.setOnClickListener {
                    // Only the presenter is told; the button's look changes when bindLikeButton
                    // runs again.
                    presenter.togglePostLike()
                }
            } else {
                likeButton.visibility = View.GONE
            }
        }
    }
}
