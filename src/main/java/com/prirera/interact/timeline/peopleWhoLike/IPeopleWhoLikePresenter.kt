/*
 * Lets the likes list report the row position the user tapped.
 */
package com.prirera.interact.timeline.peopleWhoLike

interface IPeopleWhoLikePresenter {
     fun onItemClick(position: Int)
}
