/*
 * Inflates the likes list layout into this LinearLayout and wires the presenter's adapter to its
 * RecyclerView. setUpList must run before presenter is read, since it is lateinit and setUpList
 * assigns it.
 */
package com.prirera.interact.timeline.peopleWhoLike

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.prirera.interact.databinding.TimelinePeoplewholikeListviewBinding
import com.prirera.interact.mvp.MvpView

class PeopleWhoLikeViewImpl(context: Context, attributes: AttributeSet?): LinearLayout(context, attributes), MvpView {

    lateinit var presenter: IPeopleWhoLikePresenter

    /**
     * Inflated and attached to this view on first access, which is the first setUpList call.
     */
    private val binding: TimelinePeoplewholikeListviewBinding by lazy {
        TimelinePeoplewholikeListviewBinding.inflate(LayoutInflater.from(context), this, true)
    }

    fun setUpList(
        adapter: PeopleWhoLikeAdapter,
        pres: IPeopleWhoLikePresenter
    ) {
        presenter = pres

        binding.recyclerView.adapter = adapter
        // A default LinearLayoutManager, which lays the rows out vertically.
        binding.recyclerView.layoutManager = LinearLayoutManager(binding.recyclerView.context)
    }

}
