/*
 * Plays one timeline video on a media page with ExoPlayer. onCreateView reads whether this is the
 * only item, and onViewCreated tags the view and calls refreshPlayer. refreshPlayer releases any
 * earlier player and then either starts playback at once or shows a play button that starts it on
 * tap. loadMedia builds a fresh player: file paths read locally, and other files stream over
 * OkHttp through the video cache. Player state drives the loading spinner, controller visibility
 * is passed to the media host, and onDestroy releases the player.
 */
package com.prirera.interact.timeline.mediaAdapter.fragments

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory
import com.prirera.interact.ServiceLocator
import com.prirera.interact.databinding.VideoViewpagerViewBinding
import com.prirera.interact.helpers.DeviceHelper
import com.prirera.interact.helpers.FilesHelper
import com.prirera.interact.interfaces.IRetrofitBuilder
import com.prirera.interact.interfaces.ITenantInformationService
import com.prirera.interact.models.TimelineFile
import com.prirera.interact.services.VideoCache

class VideoFragment: BaseMediaFragment() {
    /**
     * Inflated from the fragment's layoutInflater on first use; onCreateView returns its root, so
     * every later binding access refers to the views on screen.
     */
    private val binding: VideoViewpagerViewBinding by lazy {
        VideoViewpagerViewBinding.inflate(layoutInflater)
    }

    /**
     * Holds the player from the latest loadMedia call, or null until then or when the fragment had
     * no context.
     */
    private var player: SimpleExoPlayer? = null

    /**
     * Read in onCreateView; true makes refreshPlayer autoplay, false makes it wait for a tap on
     * the play button.
     */
    private var isOnlyItem: Boolean = true

    /**
     * Content counts as shown only when copyCacheToDownloads finds no cached copy of this file to
     * copy into Downloads. Each call makes that copy when it can.
     */
    override fun isContentShown(): Boolean {
        return !downloadService.copyCacheToDownloads(getFile())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Must be read here because onViewCreated, which runs after onCreateView, calls
        // refreshPlayer, and that depends on this flag; a missing argument counts as the only
        // item.
        isOnlyItem = requireArguments().getBoolean("IsOnlyItem", true)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        releasePlayer()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The tag is the raw "FileJson" argument, or null when that argument is absent.
        view.tag = requireArguments().getString("FileJson")
        refreshPlayer()
    }

    /**
     * Only clears playWhenReady, so position and loaded media stay; does nothing before a player
     * exists.
     */
    fun pausePlayback() {
        player?.setPlayWhenReady(false)
    }

    fun refreshPlayer() {
        // Without a view nothing is built, so a call before the view exists returns at once.
        if (view == null) {
            return
        }

        // Releasing first keeps a refresh from leaving an earlier player decoding next to the new
        // one.
        releasePlayer()

        if (isOnlyItem) {
            startPlayback()

        } else {
            binding.playButton.visibility = View.VISIBLE

            binding.playButton.setOnClickListener {
                onPlayClick(it)
            }
        }
    }

    private fun onPlayClick(view: View) {
        startPlayback()
    }

    private fun loadMedia(timelineFile: TimelineFile) {
        // With no context the player stays null, and every later player call is null-safe, so
        // nothing plays.
        player = context?.let {
            SimpleExoPlayer.Builder(it).build()
        }
        val tenantInformation = ServiceLocator.instance.require<ITenantInformationService>().getTenantInfo()
        // Full URL built from the tenant's apiDomain; falls back to an empty string when tenant
        // info or apiDomain is null, and is used only for non-file paths.
        val uri = tenantInformation?.apiDomain?.let { timelineFile.getFullUrl(it) } ?: ""

        binding.playerView.setPlayer(player)

        // Set before media is attached so playback begins as soon as the player is ready, with no
        // separate play call.
        player?.setPlayWhenReady(true)

        val mediaSource = when {
            FilesHelper.isFileUri(timelineFile.path) -> {
                context?.let {
                    ProgressiveMediaSource.Factory(DefaultDataSourceFactory(it, "Exoplayer-local")).createMediaSource(Uri.parse(timelineFile.path))
                }
            }

            else -> {
                // Each step is null-safe: with no HTTP client, mediaSource ends up null and the
                // player is left without media.
                val retrofitClient = ServiceLocator.instance.require<IRetrofitBuilder>().httpClient
                val OkHttpDataSource = retrofitClient?.let {
                    OkHttpDataSourceFactory(it, DeviceHelper.userAgent, null, null)
                }
                val cacheDataSourceFactory = OkHttpDataSource?.let {
                    // The cache factory serves bytes from VideoCache when it can and loads the
                    // rest through the OkHttp source.
                    CacheDataSourceFactory(VideoCache.getOrCreateCache(), it)
                }
                cacheDataSourceFactory?.let {
                    ProgressiveMediaSource.Factory(it).createMediaSource(Uri.parse(uri))
                }
            }
        }

        binding.playerView.setControllerVisibilityListener {
            onControllerVisibilityChanged(it)
        }

        // The state listener is only added when a source was built.
        if (mediaSource != null) {
            player?.prepare()
            player?.setMediaSource(mediaSource)
            player?.addListener(object : Player.EventListener {
                override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                    super.onPlayerStateChanged(playWhenReady, playbackState)
                    // The spinner shows only while buffering; ready, idle and ended all hide it.
                    when(playbackState) {
                        Player.STATE_BUFFERING -> binding.loadingProgress.visibility = View.VISIBLE
                        Player.STATE_READY -> binding.loadingProgress.visibility = View.GONE
                        Player.STATE_IDLE -> binding.loadingProgress.visibility = View.GONE
                        Player.STATE_ENDED -> binding.loadingProgress.visibility = View.GONE
                    }
                }

                override fun onPlayerError(error: ExoPlaybackException) {
                    super.onPlayerError(error)
                    // Hides the spinner on error so a failed load does not leave it spinning.
                    binding.loadingProgress.visibility = View.GONE
                }
            })
        }
    }

    private fun onControllerVisibilityChanged(i: Int) {
        getMediaHost()?.setControlsVisibility(i)
    }

    private fun startPlayback() {
        // Shows the spinner before the player reports buffering, so the first frame of a tap
        // already gives feedback.
        binding.loadingProgress.visibility = View.VISIBLE
        binding.playButton.visibility = View.GONE

        loadMedia(getFile())
    }

    private fun releasePlayer() {
        player?.stop()
        player?.release()
    }

}
