/*
 * Empty view contract extending MvpView, implemented by ExtendedContentViewImpl; it adds no
 * members.
 */
package com.prirera.interact.content.extendedContent.interfaces

import com.prirera.interact.mvp.MvpView

interface IExtendedContentView : MvpView
