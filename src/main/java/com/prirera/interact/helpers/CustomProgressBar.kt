/*
 * A progress bar that looks up the tenant service during construction and tints its indeterminate
 * drawable with the tenant's highlight color. With no tenant info or no tenant colors, it keeps
 * the default appearance.
 */
package com.prirera.interact.helpers

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import com.prirera.interact.ServiceLocator
import com.prirera.interact.interfaces.ITenantInformationService
import com.prirera.interact.models.TenantInfo

class CustomProgressBar(context: Context, attrs: AttributeSet) : ProgressBar(context, attrs) {
    init {
        val tenantService: ITenantInformationService = ServiceLocator.getInstance().require(ITenantInformationService::class.java)
        val tenantInfo: TenantInfo? = tenantService.getTenantInfo()
        if (tenantInfo != null) {
            val colors = tenantInfo.tenantColors
            if (colors != null) {
                val color: Int = colors.highlightColor
                // If there is no indeterminate drawable, no tint is applied.
                indeterminateDrawable?.setTint(color)
            }
        }
    }
}
