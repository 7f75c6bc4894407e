/*
 * Runs the screen for writing a text post or comment with attachments. On create it checks the
 * auth token, builds the view, reads the compose state from the intent, and creates a presenter
 * bound to that view. It then sets the toolbar and exit message for that state and queues any
 * files shared in through SEND intents. Camera, gallery and file-picker results come back through
 * onMAMActivityResult under the same request codes used for permissions. Back presses and toolbar
 * navigation both go through confirmExit.
 */
package com.prirera.interact.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import androidx.annotation.RequiresApi
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.composerPostText.ComposerPostTextState
import com.prirera.interact.composerPostText.presenter.ComposerPostTextPresenter
import com.prirera.interact.composerPostText.viewimpls.ComposerPostTextViewImpl
import com.prirera.interact.databinding.ActivityEmptyWithToolbarBinding
import com.prirera.interact.helpers.ImageHelper
import com.prirera.interact.helpers.KeyboardHelper
import com.prirera.interact.helpers.PermissionsHelper
import com.prirera.interact.helpers.PopupHelper
import com.prirera.interact.interfaces.IAuthenticationService
import com.prirera.interact.interfaces.ISharedPreferencesService
import com.prirera.interact.multipleMediaPicker.GalleryActivity
import java.io.File

class ComposerPostTextActivity : BaseMVPActivity() {

	private lateinit var viewImpl: ComposerPostTextViewImpl
	private lateinit var presenter: ComposerPostTextPresenter
	/**
	 * Assigned in setupToolbar for the four states it handles, and read by confirmExit when it
	 * shows the discard dialog.
	 */
	private lateinit var backPressMessage: String
	private val sharedPreferencesService: ISharedPreferencesService =
		ServiceLocator.getInstance().require(ISharedPreferencesService::class.java)
	/**
	 * Lazy, so getViewBinding and the setup code all share one inflated binding.
	 */
	private val binding: ActivityEmptyWithToolbarBinding by lazy { ActivityEmptyWithToolbarBinding.inflate(layoutInflater) }

	override fun getViewBinding(): ActivityEmptyWithToolbarBinding {
		return binding
	}

	/**
	 * Leaves at once only when the text is empty and there are no attachments; otherwise it asks
	 * first. The dialog callback calls super.onBackPressed, not this class's override, so it does
	 * not loop back into confirmExit.
	 */
	private fun confirmExit() {
		val hasNoText = (viewImpl.textMentionsBinding.postTimelineText.getFullText().isEmpty())
		// Media and document lists are joined, so a single document with no media still counts as
		// an attachment.
		val hasNoAttachments = (presenter.mediaFiles + presenter.getDocumentFilesList()).isEmpty()

		if (hasNoText && hasNoAttachments) {
			super.onBackPressed()
		} else {
			PopupHelper.showYesNoDialog(this, backPressMessage) {
				super.onBackPressed()
			}
		}

	}

	/**
	 * A missing "UI_state" extra gives TimelinePost. A value that matches no enum constant name
	 * makes valueOf throw IllegalArgumentException.
	 */
	private fun getStateFromIntent(intent: Intent): ComposerPostTextState {
		val stateFromIntent = intent.getStringExtra("UI_state")
			?: return ComposerPostTextState.TimelinePost
		return ComposerPostTextState.valueOf(stateFromIntent)
	}

	private fun handleShareIntent() {
		val action = intent?.action
		if (action == "android.intent.action.SEND_MULTIPLE") {
			if (intent?.type?.contains("image/") == true ||
				intent?.type?.contains("application/pdf") == true ||
				intent?.type?.contains("video/") == true ||
				intent?.type?.contains("application/msword") == true ||
				intent?.type?.contains("application/vnd.ms-excel") == true ||
				intent?.type?.contains("application/vnd.ms-powerpoint") == true ||
				intent?.type?.contains("text/plain") == true ||
				intent?.type?.contains("application/vnd.openxmlformats-officedocument.wordprocessingml.document") == true ||
				intent?.type?.contains("application/vnd.openxmlformats-officedocument.presentationml.presentation") == true ||
				intent?.type?.contains("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet") == true ||
				intent?.type?.contains("*/*") == true
			) {
				val extras: ArrayList<Parcelable>? =
					intent.getParcelableArrayListExtra<Parcelable>(Intent.EXTRA_STREAM)
				// Each stream item is cast with as, which throws for a non-Uri parcelable. The
				// single-item branch below uses as? and skips such an item.
				extras?.forEach {
					presenter.addUri(it as Uri)
				}
			}
		} else if (action == "android.intent.action.SEND") {
			if (intent?.type?.contains("image/") == true ||
				intent?.type?.contains("application/pdf") == true ||
				intent?.type?.contains("video/") == true ||
				intent?.type?.contains("application/msword") == true ||
				intent?.type?.contains("application/vnd.ms-excel") == true ||
				intent?.type?.contains("application/vnd.ms-powerpoint") == true ||
				intent?.type?.contains("text/plain") == true ||
				intent?.type?.contains("application/vnd.openxmlformats-officedocument.wordprocessingml.document") == true ||
				intent?.type?.contains("application/vnd.openxmlformats-officedocument.presentationml.presentation") == true ||
				intent?.type?.contains("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet") == true ||
				intent?.type?.contains("*/*") == true
			) {
				val uri: Uri? =
					intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as? Uri
				if (uri != null) {
					presenter.addUri(uri)
				}
			}
		}
	}

	/**
	 * The first two states take their titles from string resources, and the blog states set
	 * literal titles. Any other state leaves the title and backPressMessage unset.
	 */
	private fun setupToolbar(state: ComposerPostTextState) {
		when (state) {
			ComposerPostTextState.TimelinePost -> {
				setupToolbar(binding.toolbar, R.string.add_post)
				backPressMessage =
					resources.getString(R.string.dialog_add_timeline_post_on_back)
			}

			ComposerPostTextState.TimelineComment -> {
				setupToolbar(binding.toolbar, R.string.reply)
				backPressMessage =
					resources.getString(R.string.dialog_add_comment_on_back)
			}

			ComposerPostTextState.BlogPostComment -> {
				setToolbarTitle(binding.toolbar, "Add Blog Post Comment")
				backPressMessage =
					resources.getString(R.string.dialog_add_timeline_post_on_back)
			}

			ComposerPostTextState.BlogPostReplyToComment -> {
				setToolbarTitle(binding.toolbar, "Add Blog Post Comment Reply")
				backPressMessage =
					resources.getString(R.string.dialog_add_timeline_post_on_back)
			}

			else -> {
			}
		}
	}

	/**
	 * The presenter needs viewImpl to exist for bindView, and it loads the intent's item only
	 * after the view is bound.
	 */
	private fun createPresenter(state: ComposerPostTextState) {
		presenter =
			ComposerPostTextPresenter(this, state)
		presenter.bindView(viewImpl)
		presenter.loadItemFromIntent()
	}

	/**
	 * The view is built in code and added into the binding's rootLayout instead of being inflated
	 * from the layout.
	 */
	private fun createViewImpl() {
		viewImpl = ComposerPostTextViewImpl(this, null)
		binding.rootLayout.addView(viewImpl)
	}

	/**
	 * When back button is pressed.
	 * Backpress has to be redirected through confirmExit()
	 */
	override fun onBackPressed() {
		KeyboardHelper.hideKeyboard(binding.rootLayout)
		confirmExit()
	}

	/**
	 * Only RESULT_OK results for an activity that is not finishing are handled. Codes 100 and 103
	 * start capture through the presenter in onRequestPermissionsResult, so they use the
	 * presenter's cameraOutputUri. Codes 101 and 102 read the returned intent.
	 */
	override fun onMAMActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
		super.onMAMActivityResult(requestCode, resultCode, intent)
		if (resultCode == RESULT_OK && !isFinishing) {
			when (requestCode) {
				100, 103 -> {
					if (presenter.cameraOutputUri != null) {
						presenter.addUri(presenter.cameraOutputUri!!)
					}
				}

				101, 102 -> {

					val uri = intent?.data
					val count = intent?.clipData?.itemCount
					val list =
						intent?.getStringArrayListExtra(GalleryActivity.resultKey)

					// Sources are tried in order: GalleryActivity's list of file paths, then a
					// single data URI, then clip data. The early returns leave the method before
					// cameraOutputUri is cleared at the end.
					when {
						list != null -> {
							presenter.addUris(
								ArrayList(list.map { filePath ->
									Uri.fromFile(File(filePath))
								})
							)
							return
						}

						uri != null -> {
							presenter.addUris(ArrayList(listOf(uri)))
							return
						}

						// Clip data carries several picked items. If it is missing, an empty list
						// is still passed to addUris.
						count != null -> {
							val uris = arrayListOf<Uri>()
							val clipData = intent?.clipData
							if (clipData == null) {
								Log.w(
									"ComposerPostTextActivity",
									"intent clipData was null in onActivityResult"
								)
							} else {
								for (i in 0 until count) {
									uris.add(clipData.getItemAt(i).uri)
								}
							}
							presenter.addUris(uris)
						}
					}
				}
			}
		}
		// Also runs for cancelled results, so a capture URI from an earlier attempt is not added
		// later.
		presenter.cameraOutputUri = null
	}

	@RequiresApi
	override fun onMAMCreate(savedInstanceState: Bundle?) {
		super.onMAMCreate(savedInstanceState)

		val authenticationService = ServiceLocator.getInstance().require(IAuthenticationService::class.java)
		// With an invalid token the activity goes to SplashActivity and finishes without creating
		// the view or the presenter.
		if (!authenticationService.isTokenValid()) {
			// Token is invalid, navigate to SplashActivity
			val splashIntent = Intent(this, SplashActivity::class.java)
			startActivity(splashIntent)
			finish()
		} else {
			// This order matters. The view must exist before the presenter binds to it, and
			// handleShareIntent runs last because it adds URIs through the presenter.
			createViewImpl()
			val state = getStateFromIntent(intent)
			createPresenter(state)
			setupToolbar(state)
			binding.toolbar.setNavigationOnClickListener { confirmExit() }

			// The logo path stored under "app_logo" is loaded into the toolbar image through
			// ImageHelper.loadFromBaseUrl.
			val logoPath = sharedPreferencesService.get("app_logo")
			ImageHelper.loadFromBaseUrl(binding.toolbarLogo, logoPath)
			handleShareIntent()
		}
	}

	override fun onRequestPermissionsResult(
		requestCode: Int,
		permissions: Array<out String>,
		grantResults: IntArray
	) {
		// Each granted code starts the matching action: photo, gallery, file picker or video. Its
		// result returns to onMAMActivityResult under the same code. A denied code shows the
		// matching message instead, and codes not listed are ignored.
		when (requestCode) {
			100 -> if (PermissionsHelper.allGranted(grantResults)) {
				presenter.capturePhoto(this)
			} else {
				val message =
					resources.getString(R.string.dialog_add_timeline_post_on_reject_camera_permissions)
				PopupHelper.showTextMessage(this, message)
			}

			101 -> if (PermissionsHelper.allGranted(grantResults)) {
				presenter.openGallery()
			} else {
				val message =
					resources.getString(R.string.dialog_add_timeline_post_on_reject_attachment_permissions)
				PopupHelper.showTextMessage(this, message)
			}

			102 -> if (PermissionsHelper.allGranted(grantResults)) {
				presenter.openFilePicker(this)
			} else {
				val message =
					resources.getString(R.string.dialog_add_timeline_post_on_reject_attachment_permissions)
				PopupHelper.showTextMessage(this, message)
			}

			103 -> if (PermissionsHelper.allGranted(grantResults)) {
				presenter.startVideoRecording(this)
			} else {
				val message =
					resources.getString(R.string.dialog_add_timeline_post_on_reject_video_permissions)
				PopupHelper.showTextMessage(this, message)
			}
		}
	}

	companion object
}
