/*
 * Marker MVP view contract for the banner broadcasts strip; it adds no members.
 */
package com.prirera.interact.broadcasts.bannerbroadcasts

import com.prirera.interact.mvp.MvpView

interface BannerBroadcastsView : MvpView
