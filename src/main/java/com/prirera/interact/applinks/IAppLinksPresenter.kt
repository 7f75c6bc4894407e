/*
 * Presenter contract that AppLinksPresenter implements; it declares no members.
 */
package com.prirera.interact.applinks

interface IAppLinksPresenter { }
