/*
 * Marks the text composer's view as an MvpView and adds no members.
 */
package com.prirera.interact.composerPostText.interfaces

import com.prirera.interact.mvp.MvpView

interface IComposerPostTextView : MvpView
