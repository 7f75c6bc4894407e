/*
 * Empty marker interface implemented by ExtendedContentPresenter; it declares no members.
 */
package com.prirera.interact.content.extendedContent.interfaces

interface IExtendedContentPresenter
