/*
 * A marker type that extends MvpView and declares no members of its own.
 */
package com.prirera.interact.favourites.views

import com.prirera.interact.mvp.MvpView

internal interface FavouritesView : MvpView
