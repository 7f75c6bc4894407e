/*
 * Shows one album's images or videos, named by the intent, in a three-column grid where the user
 * marks items. Each tap toggles the item in the shared companion lists, updates
 * GalleryActivity.selectedCount and retitles the screen. OK only sets RESULT_OK, so the selection
 * travels through the companion lists, not a result intent.
 */
package com.prirera.interact.multipleMediaPicker

import android.app.Activity
import android.content.ContentUris
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prirera.channel4Moss.R
import com.prirera.interact.activities.BaseActivity
import com.prirera.interact.databinding.ActivityOpenGalleryBinding
import com.prirera.interact.helpers.FilesHelper
import com.prirera.interact.helpers.ImageHelper
import java.io.File

/**
 * One album's images or videos as a grid. A tap selects or deselects an item; OK returns RESULT_OK
 * to GalleryActivity, which then returns the selection to its caller.
 */
class OpenGalleryActivity : BaseActivity() {

    /**
     * Shared with GalleryActivity, which clears both on each launch and returns selectedPaths as its
     * result. They are kept parallel: the item's MediaStore uri and its file path.
     */
    companion object {
        /**
         * An item's index here matches its path's index in selectedPaths, and toggleSelection adds
         * and removes both at the same index to keep that.
         */
        val selectedItems: ArrayList<String> = ArrayList()
        val selectedPaths: ArrayList<String> = ArrayList()
        /**
         * These are intent extra keys: albumKey carries the album's bucket display name, and
         * contentUriKey carries the MediaStore collection uri as a string.
         */
        var albumKey = "album"
        var contentUriKey = "contentUri"
    }

    /**
     * Empty until onMAMCreate reads the album extra; it filters the query and is the title while
     * nothing is selected.
     */
    private var album = ""

    private val binding: ActivityOpenGalleryBinding by lazy {
        ActivityOpenGalleryBinding.inflate(layoutInflater) }

    override fun getViewBinding(): ActivityOpenGalleryBinding {
        return binding
    }

    /**
     * The album's items, newest first, as pairs of MediaStore uri and file path.
     */
    private fun loadItems(contentUri: Uri): ArrayList<Pair<String, String>> {
        val items = ArrayList<Pair<String, String>>()
        val projection = arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA)
        val selection = MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " = ?"
        // Rows without a file path are skipped, and a null cursor leaves the list empty; for an
        // _ID of 42 the uri is the collection uri with /42 appended.
        contentResolver.query(contentUri, projection, selection, arrayOf(album), MediaStore.MediaColumns.DATE_ADDED + " DESC")?.use {
            while (it.moveToNext()) {
                val path = it.getString(1) ?: continue
                items.add(Pair(ContentUris.withAppendedId(contentUri, it.getLong(0)).toString(), path))
            }
        }
        return items
    }

    private fun updateTitle() {
        val count = GalleryActivity.selectedCount
        // With 3 selected, the string "3" is formatted into the text; at 0 the album name shows
        // instead.
        title = if (count != 0) String.format(resources.getString(R.string.media_items_selected_count), count.toString()) else album
    }

    /**
     * Beyond GalleryActivity.maxSelection a tap selects nothing more.
     */
    private fun toggleSelection(item: Pair<String, String>) {
        // Items are matched by their MediaStore uri, so the same file is selected only once.
        val index = selectedItems.indexOf(item.first)
        if (index >= 0) {
            selectedItems.removeAt(index)
            selectedPaths.removeAt(index)
        } else if (selectedItems.size < GalleryActivity.maxSelection) {
            selectedItems.add(item.first)
            selectedPaths.add(item.second)
        }
        // selectedCount ends equal to the list size after a removal as well as after an addition.
        GalleryActivity.selectedCount = selectedItems.size
        updateTitle()
    }

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        album = intent.getStringExtra(albumKey) ?: ""
        val contentUri = Uri.parse(intent.getStringExtra(contentUriKey))

        binding.recyclerView.layoutManager = GridLayoutManager(this, 3)
        binding.recyclerView.adapter = MediaAdapter(loadItems(contentUri))
        updateTitle()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.activity_custom_gallery, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Up closes with no result set, but any selection made here stays in the shared lists.
            android.R.id.home -> {
                finish()
                true
            }

            R.id.action_open -> {
                setResult(Activity.RESULT_OK)
                finish()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    inner class MediaAdapter(private val items: List<Pair<String, String>>) : RecyclerView.Adapter<MediaAdapter.ViewHolder>() {

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val thumbnail: ImageView = itemView.findViewById<ImageView>(R.id.media_thumbnail)!!
            val selected: View = itemView.findViewById<View>(R.id.media_selected)!!
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.multiple_media_picker_media_item, parent, false))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = items[position]
            val file = File(item.second)
            if (FilesHelper.isVideoExtension(file.extension)) ImageHelper.loadFileUri(holder.thumbnail, file)
            else ImageHelper.loadFile(holder.thumbnail, file)
            // The overlay follows selectedItems on each bind, so it also shows items selected on
            // an earlier visit to this album.
            holder.selected.visibility = if (selectedItems.contains(item.first)) View.VISIBLE else View.GONE
            holder.itemView.setOnClickListener {
                toggleSelection(item)
                // Rebinding this row after the toggle redraws its overlay from the updated list.
                notifyItemChanged(holder.bindingAdapterPosition)
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }
    }
}
