/*
 * Declares no members of its own, so it only inherits MvpView's contract.
 */
package com.prirera.interact.timeline.postExpanded.interfaces

import com.prirera.interact.mvp.MvpView

interface ITimelinePostExpandedView: MvpView {
}
