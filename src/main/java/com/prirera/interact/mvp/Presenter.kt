/*
 * Marker type tying a presenter to its MvpView subtype.
 */
package com.prirera.interact.mvp

interface Presenter<V: MvpView>
