/*
 * Lists the device's albums in one MediaStore collection, each with its newest item as cover and
 * its item count. The albums are grouped from a single query when the view is created. A tap
 * starts OpenGalleryActivity with the album name and the collection uri. VideoFragment reuses all
 * of it by overriding contentUri.
 */
package com.prirera.interact.multipleMediaPicker.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prirera.channel4Moss.R
import com.prirera.interact.helpers.FilesHelper
import com.prirera.interact.helpers.ImageHelper
import com.prirera.interact.multipleMediaPicker.GalleryActivity
import com.prirera.interact.multipleMediaPicker.OpenGalleryActivity
import java.io.File

/**
 * The gallery's images tab: the device's image albums from MediaStore. An album opens in
 * OpenGalleryActivity, whose result GalleryActivity receives.
 */
open class ImageFragment : Fragment() {

    /**
     * loadAlbums and openAlbum read this through its getter, so a subclass's override applies to
     * both the query and the uri passed on.
     */
    protected open val contentUri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

    /**
     * Album names with their items' paths, newest first, in the order of each album's newest item.
     */
    private fun loadAlbums(): List<Pair<String, List<String>>> {
        val albums = LinkedHashMap<String, MutableList<String>>()
        val projection = arrayOf(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.MediaColumns.DATA)
        requireContext().contentResolver.query(contentUri, projection, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC")?.use {
            while (it.moveToNext()) {
                // Rows with a null path are skipped; a null bucket name groups its items under the
                // empty name.
                val path = it.getString(1) ?: continue
                albums.getOrPut(it.getString(0) ?: "") { mutableListOf() }.add(path)
            }
        }
        // toList turns each entry into an (album, paths) pair in the map's insertion order.
        return albums.toList()
    }

    private fun openAlbum(album: String) {
        val intent = Intent(requireActivity(), OpenGalleryActivity::class.java)
        intent.putExtra(OpenGalleryActivity.albumKey, album)
        // The collection uri travels as a string, and OpenGalleryActivity filters that collection
        // by this album name.
        intent.putExtra(OpenGalleryActivity.contentUriKey, contentUri.toString())
        // Started from the activity, so the result comes back under GalleryActivity's own request code.
        requireActivity().startActivityForResult(intent, GalleryActivity.requestCode)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.multiple_media_picker_fragment, container, false)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)!!
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        // Albums are queried afresh each time the view is created.
        recyclerView.adapter = AlbumsAdapter(loadAlbums())
        return view
    }

    inner class AlbumsAdapter(private val albums: List<Pair<String, List<String>>>) : RecyclerView.Adapter<AlbumsAdapter.ViewHolder>() {

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val cover: ImageView = itemView.findViewById<ImageView>(R.id.album_cover)!!
            val name: TextView = itemView.findViewById<TextView>(R.id.album_name)!!
            val count: TextView = itemView.findViewById<TextView>(R.id.album_count)!!
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.multiple_media_picker_album_item, parent, false))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val (album, paths) = albums[position]
            // The first path is the album's newest item because the query sorts by date added
            // descending, and the list is never empty since each one is created with an add.
            val cover = File(paths.first())
            if (FilesHelper.isVideoExtension(cover.extension)) ImageHelper.loadFileUri(holder.cover, cover)
            else ImageHelper.loadFile(holder.cover, cover)
            holder.name.text = album
            // The count is the number of paths grouped under this album, not a separate query.
            holder.count.text = paths.size.toString()
            // A tap hands on only the album name, and OpenGalleryActivity queries its items again.
            holder.itemView.setOnClickListener { openAlbum(album) }
        }

        override fun getItemCount(): Int {
            return albums.size
        }
    }
}
