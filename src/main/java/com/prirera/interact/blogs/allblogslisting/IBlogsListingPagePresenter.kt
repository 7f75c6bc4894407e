package com.prirera.interact.blogs.allblogslisting

/**
 * Presenter interface.
 *
 * In MVP, only the Presenter has access to the Model.
 * The Presenter is what controls the logic and persistence around interactions.
 */
interface IBlogsListingPagePresenter{
}
