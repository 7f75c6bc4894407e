/*
 * A LinearLayout that inflates the extended content layout into itself and hosts its RecyclerView.
 * The presenter calls bindAdapter to attach the adapter, paging manager and layout manager, and
 * applyConfiguration adjusts grid padding for the current configuration.
 */
package com.prirera.interact.content.extendedContent.viewimpls

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.prirera.interact.content.extendedContent.adapter.ExtendedContentAdapter
import com.prirera.interact.content.extendedContent.interfaces.IExtendedContentView
import com.prirera.interact.databinding.ActivityExtendedContentBinding
import com.prirera.interact.helpers.PagingManager
import com.prirera.interact.helpers.ViewHelper
import com.prirera.interact.models.ContentItem

class ExtendedContentViewImpl(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs),
    IExtendedContentView {

    /**
     * Inflation is lazy and attaches to this layout, so the children appear on the first call to
     * either method.
     */
    private val binding by lazy {
        ActivityExtendedContentBinding.inflate(LayoutInflater.from(context), this, true)
        }

    fun applyConfiguration(cfg: Configuration) {
        // Padding is recomputed from the passed configuration, so calling this again after a
        // configuration change updates the list's padding.
        ViewHelper.applyGridPadding(getResources(), binding.recyclerView, cfg)
    }

    /**
     * The adapter is set even when it is null, but the paging manager is attached only when one is
     * given.
     */
    fun bindAdapter(adapter: ExtendedContentAdapter?, pagingManager: PagingManager<ContentItem?>?) {
        binding.recyclerView.adapter = adapter
        pagingManager?.let { binding.recyclerView.setPagingManager(it) }
        // A LinearLayoutManager with default settings lays the cells out as a single vertical
        // list.
        binding.recyclerView.layoutManager = LinearLayoutManager(binding.recyclerView.context)
    }

}
