package com.prirera.interact.composerPostText.adapter

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.prirera.interact.composerPostText.interfaces.IComposerPostTextPresenter

/**
 * Lets the document rows be dragged up and down; each move is passed to the presenter, which
 * reorders its list and tells the view.
 */
class UploadDocumentsItemDragMoveCallback(private val presenter: IComposerPostTextPresenter) :
    ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        presenter.onDocumentMoved(viewHolder.adapterPosition, target.adapterPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
}
