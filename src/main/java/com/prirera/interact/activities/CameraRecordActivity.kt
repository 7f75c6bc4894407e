/*
 * Records a video from the legacy Camera API into a file path handed in by the launching intent,
 * capped at a size limit read from resources, then loops it back so the user can keep it or redo
 * it. When the preview TextureView's surface appears, startCameraPreview picks a profile, opens
 * the camera and starts the preview. The record button runs toggleRecording, which prepares a
 * MediaRecorder on the unlocked camera and watches the file to show progress. Stopping by button,
 * by size limit or by pause frees the recorder and camera, then hands the file's Uri to
 * VideoPlaybackTextureListener. The isRecording and showPlayback flags steer the lifecycle
 * callbacks.
 */
package com.prirera.interact.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.media.AudioManager
import android.media.CamcorderProfile
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.media.MediaRecorder.AudioSource
import android.media.MediaRecorder.VideoSource
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.FileObserver
import android.util.DisplayMetrics
import android.util.Log
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.databinding.ActivityRecordVideoBinding
import com.prirera.interact.helpers.FilesHelper
import com.prirera.interact.helpers.PopupHelper
import com.prirera.interact.helpers.ThreadHelper
import com.prirera.interact.services.IAccessibilityService
import com.microsoft.intune.mam.client.media.MAMMediaMetadataRetriever
import com.microsoft.intune.mam.client.media.MAMMediaPlayer
import com.microsoft.intune.mam.client.media.MAMMediaRecorder
import java.io.IOException
import kotlin.math.max
import kotlin.math.min

class CameraRecordActivity : BaseActivity() {

    private val tag = "CameraRecordActivity"
    /**
     * Used to speak flash and camera-switch state changes through announce().
     */
    private val accessibilityService = ServiceLocator.getInstance()
        .require(IAccessibilityService::class.java)

    private var mediaRecorder: MediaRecorder? = null
    /**
     * Non-null only while a recording runs; stopRecording stops and clears it before the recorder
     * is released.
     */
    private var fileObserver: FileObserver? = null
    private var cameraManager: CameraManager? = null
    /**
     * Legacy camera, opened lazily by openCamera; prepareRecorder unlocks it for MediaRecorder and
     * resetRecorder locks it again.
     */
    private var camera: Camera? = null
    /**
     * Output path from the intent extra "path", set in onMAMCreate and used by the recorder, the
     * file observer and both delete paths.
     */
    private lateinit var filepath: String
    /**
     * Uri of the same recording; showVideoPlayback reads its rotation metadata and passes it to
     * the playback listener.
     */
    private var videoUri: Uri? = null
    /**
     * Progress-bar units per megabyte, so the bar counts roughly kilobytes: with a 5 MB limit its
     * max is 5 * 1024 = 5120, and a file of 2,048,000 bytes shows 2,048,000 / 1024 = 2000.
     */
    private val progressPerMb = 1024
    private var camcorderProfile: CamcorderProfile? = null
    private var cameraParameters: Camera.Parameters? = null
    /**
     * Used as the id for Camera.open and CamcorderProfile, and also compared against the
     * CameraInfo facing constants, so back is 0 and front is 1.
     */
    private var cameraPosition: Int = 0
    private var isRecording = false
    /**
     * When true, onMAMResume shows playback instead of restarting the preview; it is set once a
     * recording stops.
     */
    private var showPlayback = false
    private var flashOn = false
    private var maxUploadSizeMb = 0
    /**
     * Last value given to setDisplayOrientation; showVideoPlayback compares it with the file's
     * rotation tag.
     */
    private var displayOrientation = 0
    /**
     * Set when the recorder reports the size limit, so late file-observer callbacks do not
     * overwrite the pinned full progress values.
     */
    private var maxSizeReached = false

    companion object

    /**
     * Combines the sensor's mounting angle with the current screen rotation, negating the sum for
     * mirrored front cameras. Example: a front sensor at 270 with the screen at 90 gives (270 +
     * 90) % 360 = 0, then (360 - 0) % 360 = 0. A back sensor at 90 with the screen at 0 gives (90
     * - 0 + 360) % 360 = 90. The result is also stored in displayOrientation.
     */
    private fun setCameraDisplayOrientation(
        activity: Activity,
        cameraId: Int, camera: Camera
    ): Int {
        val info = Camera.CameraInfo()
        Camera.getCameraInfo(cameraId, info)
        val rotation = activity.windowManager.defaultDisplay
            .rotation
        var degrees = 0
        // Any other rotation value leaves degrees at 0.
        when (rotation) {
            Surface.ROTATION_0 -> degrees = 0
            Surface.ROTATION_90 -> degrees = 90
            Surface.ROTATION_180 -> degrees = 180
            Surface.ROTATION_270 -> degrees = 270
        }

        var result: Int
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360
            result = (360 - result) % 360
        } else {
            result = (info.orientation - degrees + 360) % 360
        }
        camera.setDisplayOrientation(result)
        displayOrientation = result
        return result
    }

    /**
     * Reads fresh parameters, changes only the flash mode and writes them back. When camera is
     * null both camera calls are skipped, but the icon, the announcement and flashOn still change;
     * releaseCamera and switchCamera use this to reset the UI.
     */
    private fun setFlashEnabled(enabled: Boolean) {
        cameraParameters = camera?.getParameters()
        if (enabled) {
            // Torch mode keeps the light on continuously for the length of the video.
            cameraParameters?.flashMode = Camera.Parameters.FLASH_MODE_TORCH
            binding.flashButton.setImageResource(R.drawable.ic_camera_flash_on)
            accessibilityService.announce(R.string.cd_content_flash_on)
        } else {
            cameraParameters?.flashMode = Camera.Parameters.FLASH_MODE_OFF
            binding.flashButton.setImageResource(R.drawable.ic_camera_flash_off)
            accessibilityService.announce(R.string.cd_content_flash_off)
        }
        flashOn = enabled
        camera?.parameters = cameraParameters
    }

    /**
     * Swaps the recording controls for redo and use and reads the rotation tag of the saved file.
     * It then hands the file's Uri to the playback listener before making the playback view
     * visible, because the listener opens MediaPlayer once that surface becomes available.
     */
    private fun showVideoPlayback() {
        binding.recordStopButton.setVisibility(View.INVISIBLE)
        setRecordButtonEnabled(false)
        binding.cancelButton.setVisibility(View.GONE)
        binding.bottomUiBackground.setVisibility(View.VISIBLE)
        binding.switchCameraButton.setVisibility(View.GONE)
        binding.redoButton.visibility = View.VISIBLE
        binding.redoButton.isEnabled = true
        binding.useButton.visibility = View.VISIBLE
        binding.useButton.isEnabled = true

        val retriever = MAMMediaMetadataRetriever()
        retriever.setDataSource(this, videoUri)
        // The rotation key has to be present in the file; a missing value makes the !! throw.
        val videoOrientation =
            Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)!!)
        retriever.release()

        // Fix rotation
        var applyRotation =
            max(videoOrientation, displayOrientation) - (min(videoOrientation, displayOrientation))
        if (applyRotation == 90 || applyRotation == 270) {
            // make sure we don't flip the video preview
            binding.playbackTextureView.rotation = applyRotation.toFloat()
            binding.playbackTextureView.layoutParams.width = binding.recordVideoTextureView.height
            binding.playbackTextureView.layoutParams.height = binding.recordVideoTextureView.width
            binding.playbackTextureView.forceLayout()
        }
        (binding.playbackTextureView.surfaceTextureListener as VideoPlaybackTextureListener).setVideoUri(
            videoUri
        )

        binding.playbackTextureView.visibility = View.VISIBLE
        // Marks playback mode so a later onMAMResume shows this screen again instead of the
        // preview.
        showPlayback = true
    }

    private fun showFlashButton() {
        binding.flashButton.isEnabled = true
        binding.flashButton.visibility = View.VISIBLE
    }

    /**
     * Clears the size-limit flag left from a previous take. On a failed prepare the recorder is
     * reset again and left null, which toggleRecording checks. The record button stays disabled
     * after start until the file observer sees the first write.
     */
    private fun startRecording() {
        maxSizeReached = false
        if (prepareRecorder()) {
            mediaRecorder?.start()
            setRecordButtonEnabled(false)
        } else {
            resetRecorder()
        }
    }

    /**
     * Stops the observer first so no size update runs against a stopping recorder.
     * MediaRecorder.stop throws RuntimeException when no valid data was recorded; that is ignored
     * so cleanup still runs. With onPause true only the flag is set, leaving the playback UI to
     * onMAMResume.
     */
    private fun stopRecording(onPause: Boolean = false) {
        fileObserver?.stopWatching()
        fileObserver = null
        try {
            mediaRecorder?.stop()
        } catch (ex: java.lang.RuntimeException) {
        }
        resetRecorder()
        releaseCamera()
        if (onPause)
            showPlayback = true
        else
            showVideoPlayback()
    }

    /**
     * Releases the current camera and, when more than one camera exists, toggles cameraPosition
     * between back and front. The flash button is shown only for the back camera. With a single
     * camera, startCameraPreview reopens the same one.
     */
    private fun switchCamera() {
        val totalCameras = Camera.getNumberOfCameras()
        setFlashEnabled(false)
        camera?.stopPreview()
        camera?.release()
        camera = null
        if (totalCameras > 1) {
            if (cameraPosition == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                showFlashButton()
                camera = null
                cameraPosition = Camera.CameraInfo.CAMERA_FACING_BACK
                accessibilityService.announce(R.string.cd_rear_camera_preview)
                binding.switchCameraButton?.contentDescription =
                    resources.getString(R.string.cd_switch_to_front_camera)
            } else {
                hideFlashButton()
                camera = null
                cameraPosition = Camera.CameraInfo.CAMERA_FACING_FRONT
                accessibilityService.announce(R.string.cd_front_camera_preview)
                binding.switchCameraButton?.contentDescription =
                    resources.getString(R.string.cd_switch_to_rear_camera)
            }
        }
        startCameraPreview()
    }

    /**
     * Refuses to start when free space is at most the size limit in bytes; otherwise it starts or
     * stops depending on isRecording.
     */
    private fun toggleRecording() {
        if (FilesHelper.getAvailableSpace(applicationContext) <=
            maxUploadSizeMb * resources.getInteger(R.integer.bytesIn1Mb)
        ) {
            val errorMsg =
                resources.getString(R.string.dialog_add_timeline_video_not_enough_space)
            PopupHelper.showTextMessage(this, errorMsg)
        } else {
            if (!isRecording) {
                //Start recording
                startRecording()
                // startRecording leaves mediaRecorder null when prepare failed, so the UI is not
                // switched into recording mode.
                if (mediaRecorder == null) return
                binding.bottomUiBackground.setVisibility(View.INVISIBLE)
                binding.cancelButton.setVisibility(View.GONE)
                binding.switchCameraButton.setVisibility(View.GONE)

                // Keep the screen on while recording
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

                isRecording = true

                // Watches the output file for writes and posts each event to the main thread,
                // because the handler updates views. The text shows whole megabytes and the bar
                // kilobytes: 3,500,000 bytes gives a bar value of round(3,500,000 / 1024) = 3418.
                fileObserver =
                    object : FileObserver(filepath, FileObserver.MODIFY) {
                        override fun onEvent(event: Int, path: String?) {
                            if ((event and MODIFY) > 0) {
                                ThreadHelper.postToMain {
                                    if (!maxSizeReached) {
                                        val currentSizeKb = Math.round(
                                            (FilesHelper.getFileSize(filepath)) / progressPerMb
                                                .toFloat()
                                        )
                                        binding.currentSizeText.text =
                                            Math.round(
                                                (FilesHelper.getFileSize(filepath)) /
                                                        resources.getInteger(R.integer.bytesIn1Mb)
                                                    .toFloat()
                                            ).toString()
                                        binding.sizeProgress.progress = currentSizeKb
                                    }
                                    // Enabling here means stop can be pressed only after data has
                                    // reached the file.
                                    setRecordButtonEnabled(true)
                                }
                            }
                        }
                    }
                fileObserver?.startWatching()

                // Change UI
                binding.recordStopButton?.setImageResource(R.drawable.ic_camera_stop)
                binding.recordStopButton?.contentDescription =
                    resources.getString(R.string.cd_stop_recording)
                setRecordButtonEnabled(false)
                isRecording = true
            } else {
                // Stop recording
                stopRecording()

                // Let the screen turn off again
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

                // Change UI
                binding.recordStopButton.setVisibility(View.INVISIBLE)
                binding.bottomUiBackground.setVisibility(View.VISIBLE)
                binding.recordStopButton.setImageResource(R.drawable.ic_camera_record)
                binding.recordStopButton.contentDescription =
                    resources.getString(R.string.cd_start_recording)
                setRecordButtonEnabled(true)
                isRecording = false
            }
        }
    }

    private fun hideFlashButton() {
        binding.flashButton?.isEnabled = false
        binding.flashButton?.visibility = View.INVISIBLE
    }

    /**
     * Converts megabytes to bytes for the limit label. From API 26 (O) it uses decimal megabytes
     * of 1,000,000 bytes, so 5 gives 5,000,000; earlier versions multiply by the bytesIn1Mb
     * resource.
     */
    private fun sizeToBytes(size: Long): Long {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return size * 1000000
        } else {
            size * resources.getInteger(R.integer.bytesIn1Mb)
        }
    }

    /**
     * Deletes the take, clears the bar and recreates the activity, so a new instance starts at the
     * preview with all fields reinitialised.
     */
    private fun discardRecording() {
        FilesHelper.deleteFile(filepath)
        binding.sizeProgress.setProgress(0)
        recreate()
    }

    /**
     * Builds a MediaRecorder in the order the platform requires: camera, sources, profile, output
     * and limits, then prepare. When prepare fails it resets, shows an error and returns false,
     * after which startRecording resets again.
     */
    private fun prepareRecorder(): Boolean {
        mediaRecorder = MAMMediaRecorder()
        // Step 1: Unlock and set camera to MediaRecorder
        camera?.unlock()
        mediaRecorder?.setCamera(camera)

        // Step 2: Set sources
        mediaRecorder?.setAudioSource(AudioSource.DEFAULT)
        mediaRecorder?.setVideoSource(VideoSource.CAMERA)

        // Step 3: Set a CamcorderProfile
        mediaRecorder?.setProfile(camcorderProfile)
        try {
            // Treats the legacy camera index as the camera2 id to read the sensor angle for the
            // file's rotation tag; on CameraAccessException a 90 degree hint is used instead.
            val characteristics = cameraManager!!.getCameraCharacteristics(cameraPosition.toString())
            mediaRecorder?.setOrientationHint(characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION)!!)
        } catch (e: CameraAccessException) {
            mediaRecorder?.setOrientationHint(90)
            e.printStackTrace()
        }

        // Step 4: Set output file
        mediaRecorder?.setOutputFile(filepath)
        // MediaRecorder stops writing at this byte count and reports
        // MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED to the listener below.
        mediaRecorder?.setMaxFileSize((maxUploadSizeMb * resources.getInteger(R.integer.bytesIn1Mb)).toLong())
        mediaRecorder?.setOnInfoListener { _, what, _ ->
            run {
                // On reaching the limit, the progress is pinned at its maximum of maxUploadSizeMb
                // * 1024. The same stop path as the button then runs, ending in playback.
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
                    maxSizeReached = true
                    binding.currentSizeText.text = maxUploadSizeMb.toString()
                    binding.sizeProgress.progress = maxUploadSizeMb * progressPerMb
                    stopRecording()
                    window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    isRecording = false
                }
            }
        }

        // Step 5: Prepare configured MediaRecorder
        try {
            mediaRecorder?.prepare()
        } catch (e: IllegalStateException) {
            resetRecorder()
            val errorMsg =
                resources.getString(R.string.dialog_add_timeline_video_not_playable)
            PopupHelper.showTextMessage(this, errorMsg)
            return false
        } catch (e: IOException) {
            resetRecorder()
            val errorMsg =
                resources.getString(R.string.dialog_add_timeline_video_not_playable)
            PopupHelper.showTextMessage(this, errorMsg)
            return false
        }

        return true
    }

    /**
     * Frees the camera; with camera now null, setFlashEnabled only resets the icon and flashOn.
     * Called after each stop and from onStop.
     */
    private fun releaseCamera() {
        camera?.release()
        camera = null
        hideFlashButton()
        setFlashEnabled(false)
    }

    /**
     * Releases only when a recorder exists, so a second call after a failed prepare just refreshes
     * the buttons. Locking the camera takes it back from MediaRecorder for this activity.
     */
    private fun resetRecorder() {
        if (mediaRecorder != null) {
            // Release MediaRecorder
            mediaRecorder?.reset()
            mediaRecorder?.release()
            mediaRecorder = null

            // TODO: investigate if it need to be locked
            camera?.lock() 
        }

        setRecordButtonEnabled(true)

        if (isFlashSupported())
            showFlashButton()
    }

    /**
     * The disabled state is shown by multiplying the icon with the disabledTint colour; enabling
     * removes the filter.
     */
    fun setRecordButtonEnabled(enabled: Boolean) {
        binding.recordStopButton?.isEnabled = enabled
        if (enabled)
            binding.recordStopButton?.clearColorFilter()
        else
            binding
                .recordStopButton?.setColorFilter(
                    ContextCompat.getColor(
                        this,
                        R.color.disabledTint
                    ), PorterDuff.Mode.MULTIPLY
                )
    }

    /**
     * Runs when the preview surface appears and on each resume outside playback. Picks the first
     * available of 720p, 480p or QUALITY_HIGH for cameraPosition; if none exists, the previous
     * profile stays.
     */
    fun startCameraPreview() {
        binding.playbackTextureView.visibility = View.GONE

        // Choose a video profile
        when {
            CamcorderProfile.hasProfile(cameraPosition, CamcorderProfile.QUALITY_720P) ->
                camcorderProfile = CamcorderProfile.get(cameraPosition, CamcorderProfile.QUALITY_720P)
            CamcorderProfile.hasProfile(cameraPosition, CamcorderProfile.QUALITY_480P) ->
                camcorderProfile = CamcorderProfile.get(cameraPosition, CamcorderProfile.QUALITY_480P)
            CamcorderProfile.hasProfile(cameraPosition, CamcorderProfile.QUALITY_HIGH) ->
                camcorderProfile = CamcorderProfile.get(cameraPosition, CamcorderProfile.QUALITY_HIGH)
        }

        // The camera is opened before orientation is set, because setCameraDisplayOrientation
        // needs a live camera.
        openCamera()
        setCameraDisplayOrientation(this, cameraPosition, camera!!)

        cameraParameters = camera?.getParameters()

        // Fit to screen height
        val displaymetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displaymetrics)
        val height = displaymetrics.heightPixels
        val ratio = camcorderProfile!!.videoFrameWidth.toFloat() / camcorderProfile!!.videoFrameHeight
        // Fits the view to the screen height while keeping the profile's aspect. A 1280x720
        // profile gives a ratio of 1.78, so a 1920 pixel tall screen yields a width of 1920 / 1.78
        // = 1080.
        val width = (height / ratio).toInt()
        val layoutParams = binding.cameraView.layoutParams
        layoutParams.width = width
        layoutParams.height = height
        binding.cameraView.layoutParams = layoutParams
        binding.cameraView.requestLayout()

        // Bitrate of twice the number of pixels per frame
        if (camcorderProfile != null) {
            // For 1280x720 this gives 2 * 1280 * 720 = 1,843,200 bits per second; the same profile
            // object is later passed to setProfile.
            camcorderProfile?.videoBitRate = 2 * camcorderProfile!!.videoFrameWidth * camcorderProfile!!.videoFrameHeight
        }

        // Auto focus for video after setCameraDisplayOrientation
        val focusModes = cameraParameters?.supportedFocusModes
        // Continuous video focus and the recording hint are set only if some reported mode
        // contains "continuous-video".
        focusModes?.forEach { item -> if (item.contains("continuous-video")) {
            cameraParameters?.setRecordingHint(true)
            cameraParameters?.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)
        }}

        // The preview size equals the recording frame size, so the preview matches the frames
        // written to the file.
        cameraParameters?.setPreviewSize(
            camcorderProfile!!.videoFrameWidth, camcorderProfile!!.videoFrameHeight
        )

        camera?.setParameters(cameraParameters)
        try {
            // A failure to attach the texture shows the camera-unavailable message instead of
            // propagating.
            camera?.setPreviewTexture(binding.recordVideoTextureView.surfaceTexture)
            camera?.startPreview()
        } catch (ioe: IOException) {
            val errorMsg =
                resources.getString(R.string.dialog_add_timeline_video_camera_unavailable)
            PopupHelper.showTextMessage(this, errorMsg)
        }
    }

    /**
     * Opens the camera first so isFlashSupported can read its parameters; without any flash modes
     * nothing changes.
     */
    fun toggleFlash() {
        openCamera()
        if (isFlashSupported())
            setFlashEnabled(!flashOn)
    }

    /**
     * Opens only when no camera is held, so repeated calls reuse the same one.
     */
    fun openCamera() {
        if (camera == null)
            camera = Camera.open(cameraPosition)
        if(!isFlashSupported())
            hideFlashButton()
    }

    /**
     * True when the open camera reports at least one flash mode; false when no camera is open.
     */
    fun isFlashSupported(): Boolean {
        val flashModes = camera?.parameters?.supportedFlashModes
        return (flashModes != null && camera?.parameters?.supportedFlashModes!!.size >= 1)
    }

    /**
     * While recording, confirming deletes the partial file and leaves. During playback, confirming
     * discards the take and restarts. Otherwise the activity just closes.
     */
    override fun onBackPressed() = when {
        isRecording -> {
            val msg = resources.getString(R.string.dialog_add_timeline_video_on_back)
            PopupHelper.showConfirmDialog(this, msg) {
                FilesHelper.deleteFile(filepath)
                finish()
            }
        }
        binding.useButton.visibility == View.VISIBLE -> {
            val msg = resources.getString(R.string.dialog_add_timeline_video_on_back)
            PopupHelper.showConfirmDialog(this, msg) { discardRecording() }
        }
        else -> finish()
    }

    private val binding by lazy { ActivityRecordVideoBinding.inflate(layoutInflater) }

    override fun getViewBinding(): ActivityRecordVideoBinding {
        return binding
    }

    /**
     * Reads the size limit and the "path" and "uri" extras; a missing path is logged and left
     * empty. The progress bar max is set in the same kilobyte units the file observer writes.
     */
    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        maxUploadSizeMb = resources.getInteger(R.integer.maxTimelineUploadSizeMb)
        cameraManager = getSystemService(Context.CAMERA_SERVICE) as CameraManager

        // Get the path of the temporary file
        filepath = intent.getStringExtra("path") ?: run {
            Log.w(tag, "Intent Extra 'PATH' was null in onCreate ")
            ""
        }
        videoUri = Uri.parse(intent.getStringExtra("uri"))

        // Fullscreen
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        binding.maxFileSizeText.text =
            FilesHelper.formatShortFileSize(sizeToBytes(maxUploadSizeMb.toLong()))
        binding.recordStopButton?.setOnClickListener { toggleRecording() }
        binding.switchCameraButton?.setOnClickListener { switchCamera() }
        binding.flashButton?.setOnClickListener { toggleFlash() }
        binding.cancelButton.setOnClickListener { finish() }
        binding.redoButton.setOnClickListener {
            val msg = resources.getString(R.string.dialog_add_timeline_video_on_back)
            PopupHelper.showConfirmDialog(this, msg) { discardRecording() }
        }
        // The result intent is empty; the recording stays at the path the caller passed in.
        binding.useButton.setOnClickListener {
            val resultIntent = Intent()
            setResult(Activity.RESULT_OK, resultIntent)
            finish()
        }
        binding.recordVideoTextureView.surfaceTextureListener =
            object : TextureView.SurfaceTextureListener {
                override fun onSurfaceTextureAvailable(
                    surface: SurfaceTexture,
                    width: Int,
                    height: Int
                ) {
                    // The preview can start only now, because setPreviewTexture needs this texture
                    // to exist.
                    startCameraPreview()
                }

                override fun onSurfaceTextureSizeChanged(
                    surface: SurfaceTexture,
                    width: Int,
                    height: Int
                ) {
                }

                // Returning true lets the TextureView release the SurfaceTexture itself.
                override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean = true

                override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
            }
        binding.playbackTextureView.surfaceTextureListener = VideoPlaybackTextureListener(this)
        binding.sizeProgress.max = maxUploadSizeMb * progressPerMb
        binding.currentSizeText.text = "0"
    }

    /**
     * Pausing ends an active recording and leaves the playback screen to onMAMResume.
     */
    override fun onMAMPause() {
        super.onMAMPause()
        if (isRecording)
            stopRecording(true)
    }

    /**
     * Resuming either replays the finished take or restarts the preview.
     */
    override fun onMAMResume() {
        super.onMAMResume()
        if (showPlayback)
            showVideoPlayback()
        else
            startCameraPreview()
    }

    /**
     * The camera is released on stop so it is not held while the activity is hidden.
     */
    override fun onStop() {
        super.onStop()
        releaseCamera()
    }

    /**
     * Plays the recorded file in a loop on the playback TextureView once its surface exists, and
     * frees the player and surface when that surface is destroyed. setVideoUri has to run before
     * the surface becomes available; otherwise the !! on videoUri throws inside the caught block
     * and nothing plays.
     */
    class VideoPlaybackTextureListener(private val context: Context) :
        TextureView.SurfaceTextureListener {

        private var videoUri: Uri? = null
        private var mediaPlayer: MediaPlayer? = null
        private var playbackSurface: Surface? = null

        fun setVideoUri(videoUri: Uri?) {
            this.videoUri = videoUri
        }

        override fun onSurfaceTextureAvailable(
            surface: SurfaceTexture,
            width: Int,
            height: Int
        ) {
            val surface =
                Surface(surface)
            playbackSurface = surface

            try {
                // Any failure while creating or starting the player is printed and leaves the
                // playback view blank.
                mediaPlayer = MAMMediaPlayer()
                mediaPlayer!!.setDataSource(this.context, videoUri!!)
                mediaPlayer!!.setSurface(surface)
                mediaPlayer!!.prepare()
                mediaPlayer!!.setOnPreparedListener { mp -> mp.isLooping = true }
                mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
                mediaPlayer!!.start()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onSurfaceTextureSizeChanged(
            surface: SurfaceTexture,
            width: Int,
            height: Int
        ) {
        }

        /**
         * Stops and releases the player if one was created. When none exists, the !! throws and is
         * caught, and the Surface wrapper is released either way. Returning true lets the
         * TextureView release the SurfaceTexture.
         */
        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
            try {
                if (mediaPlayer!!.isPlaying) {
                    mediaPlayer!!.stop()
                }
                mediaPlayer!!.reset()
                mediaPlayer!!.release()
                mediaPlayer = null
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            playbackSurface?.release()
            playbackSurface = null

            return true
        }

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
    }
}
