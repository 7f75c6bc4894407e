/*
 * Base for tab presenters that posts an InitialTabLoadedEvent on the bus only for the tab marked
 * first, and that saves or restores the host's search bar offset. The attached view is cast to an
 * Android View. When its context is an ISearchFragmentHost, that context is where the offset is
 * read and written.
 */
package com.prirera.interact.mvp

import android.content.Context
import android.view.View
import com.prirera.interact.ServiceLocator
import com.prirera.interact.events.InitialTabLoadedEvent
import com.prirera.interact.search.ISearchFragmentHost
import com.squareup.otto.Bus

abstract class BaseTabPresenter <MvpViewType : MvpView>: BasePresenter<MvpViewType>(), IBaseTabPresenter {
  private var firstTab = false
  private var savedOffset: Float = 0f

  private fun sendInitialTabLoadedEvent(presenter: BaseTabPresenter<*>) {
    if (presenter.isFirstTab()) {
      val bus = ServiceLocator.instance.require(Bus::class.java)
      bus.post(InitialTabLoadedEvent())
    }
  }

  override fun postInitialTabEvent() {
    val view = view as View?
    view?.post {
      sendInitialTabLoadedEvent(this)
    }
  }

  fun saveSearchOffset() {
    val context: Context? = (view as View?)?.context
    if (context is ISearchFragmentHost) {
      // Call saveSearchOffset before restoreSearchOffset, or the restore puts back the initial 0f.
      savedOffset = context.getSearchBarOffset()
      context.setSearchBarOffset(0f)
    }
  }

  fun restoreSearchOffset() {
    val context: Context? = (view as View?)?.context
    if (context is ISearchFragmentHost) {
      context.setSearchBarOffset(savedOffset)
    }
  }

  protected fun isFirstTab() = firstTab

  open fun setFirstTab(isFirst: Boolean) {
    firstTab = isFirst
  }
}
