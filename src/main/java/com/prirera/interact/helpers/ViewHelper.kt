/*
 * Provides view and screen-size helpers: a one-shot layout callback, dp-to-pixel conversion,
 * system bar heights read from dimension resources, and side padding that narrows grids on wide
 * screens. The application context is taken from the ServiceLocator when the object first
 * initializes, so IContextService must be registered before any member is used.
 */
package com.prirera.interact.helpers

import android.content.res.Configuration
import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewTreeObserver
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.interfaces.IContextService

object ViewHelper {
    @JvmStatic
    fun runOnLayout(v: View, r: Runnable) {
        v.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Unregisters right after running the action, so later layout passes don't repeat
                // it.
                r.run()
                v.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    private val context = ServiceLocator.instance.require(IContextService::class.java).appContext

    fun dpToPx(dp: Int): Int {
        // Truncates toward zero; for example, 3 dp at density 2.625 is 7.875 and returns 7.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(), context.resources.displayMetrics
        ).toInt()
    }

    fun getBottomNavigationHeight(): Int {
        var result = 0
        val resources = context.resources
        // Looked up by name in the app's own package rather than in android, and yields 0 when no
        // such dimension exists.
        val resourceId = resources.getIdentifier("design_bottom_navigation_height",
            "dimen", context.packageName
        )
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    fun getNavigationBarHeight(): Int {
        var result = 0
        val hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey()
        val resources = context.resources
        val resourceId = resources.getIdentifier("navigation_bar_height",
            "dimen", "android"
        )
        // Reports 0 on devices with a permanent menu key, even when the system resource exists.
        if (resourceId > 0 && !hasMenuKey) {
            result = resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    fun getStatusBarHeight(): Int {
        var result = 0
        val resources = context.resources
        val resourceId = resources.getIdentifier("status_bar_height",
            "dimen", "android"
        )
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    fun calculateGridPadding(res: Resources, columns: Int, cfg: Configuration): Int {
        val screenWidth = res.displayMetrics.density * cfg.screenWidthDp
        val tileSide = (screenWidth / columns).toInt()
        // Leaves about one tile's width of content in the middle. For example, density 2 and 600
        // dp give 1200 px; 3 columns give 400 px tiles, so the padding is 400 * 2 / 2 = 400 per
        // side.
        return tileSide * (columns - 1) / 2
    }

    fun applyGridPadding(res: Resources, viewToLimit: View, cfg: Configuration) {
        val gridColumns = res.getInteger(R.integer.maxGridColumns)
        if (gridColumns > 1) {
            val horizontalPadding = calculateGridPadding(res, gridColumns, cfg)
            viewToLimit.setPadding(
                horizontalPadding,
                viewToLimit.paddingTop,
                horizontalPadding,
                viewToLimit.paddingBottom
            )
        }
    }
}
