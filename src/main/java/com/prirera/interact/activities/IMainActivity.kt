/*
 * Lists the calls the main screen host exposes: toolbar title and up button, drawer opening,
 * content visibility, options menu refresh and resources.
 */
package com.prirera.interact.activities

import android.content.res.Resources

interface IMainActivity {
    fun setActionBarTitle(title:String?)
    fun openDrawer(gravity:Int)
    fun setHomeAsUpEnabled(enabled:Boolean)
    fun getResources(): Resources
    fun setContentVisibility(visibility:Int)
    fun invalidateOptionsMenu()
}
