/*
 * Marker view contract for the people directory screen, adding nothing to MvpView.
 */
package com.prirera.interact.peopleDirectory.views

import com.prirera.interact.mvp.MvpView

interface PeopleDirectoryView : MvpView {
}
