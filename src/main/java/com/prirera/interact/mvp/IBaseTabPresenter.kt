/*
 * Lets a tab's presenter be told to announce its initial load.
 */
package com.prirera.interact.mvp

interface IBaseTabPresenter {
  fun postInitialTabEvent()
}
