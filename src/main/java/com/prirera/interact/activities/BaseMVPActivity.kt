/*
 * Adds toolbar helpers for MVP screens. A toolbar becomes the support action bar with a title and
 * is tinted from the tenant colours of ITenantInformationService. The home button maps to back
 * navigation.
 */
package com.prirera.interact.activities

import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.prirera.interact.ServiceLocator
import com.prirera.interact.interfaces.ITenantInformationService
import com.prirera.interact.models.TenantColors

/**
 * This class will be used by every Activity that will
 * be using an MVP for UI and Logic.
 *
 */
abstract class BaseMVPActivity : BaseActivity() {

    protected fun setupToolbar(toolbar: Toolbar, titleId: Int) {
        val titleStr = getString(titleId)
        setToolbarTitle(toolbar, titleStr)
    }

    protected fun setToolbarTitle(toolbar: Toolbar, title: String) {

        setSupportActionBar(toolbar)
        supportActionBar?.setTitle(title)

        // require throws instead of returning null, so this block runs whenever the service is
        // bound; colours are applied only if tenant info and its colours exist.
        ServiceLocator.getInstance().require(ITenantInformationService::class.java)?.let {
            val tenantColors: TenantColors? = it.getTenantInfo()?.tenantColors

            tenantColors?.highlightColor?.let { it1 ->
                toolbar.navigationIcon?.setTint(
                    it1
                )
            }

            tenantColors?.let {
                toolbar.setTitleTextColor(tenantColors.defaultTitleColor)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // android.R.id.home is the toolbar's up button; treating it as back means subclasses need
        // no handling of their own.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }

        return super.onOptionsItemSelected(item);
    }
}
