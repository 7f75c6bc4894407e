/*
 * Adds a broadcast banner as header 0 of a header adapter, unless showHeader is false, and reports
 * whether that banner holds any broadcasts.
 */
package com.prirera.interact.adapters

import android.content.Context
import com.prirera.interact.broadcasts.bannerbroadcasts.BannerBroadcastsViewImpl

abstract class BroadcastHeaderAdapter<T>(private val context: Context, showHeader: Boolean)
    : CustomHeaderAdapter<T>() {
    @JvmField
    protected val headerId = 999

    constructor(ctx: Context): this(ctx, true)

    init {
        if(showHeader) {
            addHeader(BannerBroadcastsViewImpl(context, null),0)
        }
    }

    /**
     * When the stored banner is already attached to a window, a new banner in a fresh holder is
     * returned instead of the attached view.
     */
    override fun getHeader(): HeaderViewHolder{
        return if (super.getHeader().itemView.isAttachedToWindow) {
            HeaderViewHolder(BannerBroadcastsViewImpl(context, null))
        } else {
            super.getHeader()
        }
    }

    fun hasBroadcasts(): Boolean = (headerViews[0]?.itemView as BannerBroadcastsViewImpl).bannerBroadcastList.size > 0
}
