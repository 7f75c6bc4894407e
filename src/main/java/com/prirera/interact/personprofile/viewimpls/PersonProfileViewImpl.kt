/*
 * A LinearLayout that shows a person's profile header and a tabbed pager, as the view half of a
 * presenter pair. Construction inflates the binding, wires the button and tab listeners, starts an
 * asynchronous mobile-settings load that may enable the email button, and tints labels and vector
 * icons with the tenant highlight color when one exists. The presenter then drives visibility and
 * content through the PersonProfileView overrides. Button clicks forward to the presenter, so
 * setPresenter must run before any button is tapped.
 */
package com.prirera.interact.personprofile.viewimpls

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.FragmentManager
import bolts.Task
import com.devs.vectorchildfinder.VectorChildFinder
import com.devs.vectorchildfinder.VectorDrawableCompat
import com.google.android.material.tabs.TabLayout
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.databinding.BottomDialogCallButtonBinding
import com.prirera.interact.databinding.ViewPersonProfileBinding
import com.prirera.interact.extensions.normalizeOrEmpty
import com.prirera.interact.helpers.ImageHelper
import com.prirera.interact.interfaces.ITenantInformationService
import com.prirera.interact.interfaces.IWidgetService
import com.prirera.interact.models.MobileSettings
import com.prirera.interact.personprofile.PersonProfileTabPagerAdapter
import com.prirera.interact.personprofile.PersonProfileView
import com.prirera.interact.personprofile.presenter.IPersonProfilePresenter
import com.prirera.interact.views.BottomSheetDialogFullHeight

@SuppressLint("ViewConstructor")
class PersonProfileViewImpl(context: Context, attributeSet: AttributeSet?, private val fragmentManager: FragmentManager?) : LinearLayout(context, attributeSet), PersonProfileView {
    /**
     * Inflated into this layout with attachToRoot true; the first access happens inside setupViews
     * during init, so the children exist before any other method touches them.
     */
    private val binding: ViewPersonProfileBinding by lazy { ViewPersonProfileBinding.inflate(LayoutInflater.from(context), this, true) }
    /**
     * Read once at construction; it is null when tenant info or its colors are absent, and then
     * every tinting step below is skipped and layout defaults remain.
     */
    private val tenantColor = ServiceLocator.instance.require(ITenantInformationService::class.java).getTenantInfo()?.tenantColors?.highlightColor
    /**
     * Set only through setPresenter; a listener firing before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var presenter: IPersonProfilePresenter

    init {
        setupViews()

        // Caps each button label at a third of the display width, e.g. a 1080 px wide display
        // gives each label at most 360 px.
        val textWidth = context.resources.displayMetrics.widthPixels/3

        binding.personFollowText.maxWidth = textWidth
        binding.personEmailText.maxWidth = textWidth
        binding.personCallText.maxWidth = textWidth

        // Runs after setupViews, so the tint lands on icons that are already inflated.
        setBrandingHighlightColor(context)
    }

    override fun showDefaultProfileImage() {
        binding.personProfileImage.visibility = View.VISIBLE
        binding.personProfileImage.setImageResource(R.drawable.person_silhouette)
    }

    override fun showFollowButton() {
        binding.personFollowLayout.visibility = View.VISIBLE
    }

    override fun showGiveAwardsButton() {
        binding.personGiveAwardsLayout.visibility = View.VISIBLE
    }

    /**
     * Mirrors the follow branch of the click handler but does not call presenter.follow(), so it
     * only reflects state reported to the view.
     */
    override fun showFollowingState() {
        binding.personFollowText.text = context.getString(R.string.following)
        binding.personFollowIcon.isActivated = true
        // Finds the path named "path1" in following_40 bound to the icon view so its fill can be
        // recolored; without a tenant color the drawable keeps its own fill.
        val followingIconPath = VectorChildFinder(context, R.drawable.following_40, binding.personFollowIcon).findPathByName("path1")

        tenantColor?.let { followingIconPath.fillColor = it }
    }

    /**
     * GONE rather than INVISIBLE, so the call slot collapses.
     */
    override fun setCallVisible(vis: Boolean) {
        binding.personCallLayout.visibility = if(vis) View.VISIBLE else View.GONE
    }

    fun setPresenter(presenter: IPersonProfilePresenter) {
        this.presenter = presenter
    }

    override fun setProfileImage(assetId: Int) {
        binding.personProfileImage.visibility = View.VISIBLE
        ImageHelper.loadAssetImage(binding.personProfileImage, assetId, 5, R.drawable.person_silhouette)
    }

    /**
     * A null or empty value hides the text view and its parent wrapper, and a non-empty one shows
     * both; e.g. PRONOUNS with "" makes the pronouns row GONE.
     */
    override fun updateProfileField(field: ProfileField, value: String?) {
        getFieldView(field).apply {
            text = value

            // Nullable cast, because parent is null while the view is detached.
            val parent = parent as View?

            // The top-level constraint layout itself is never hidden
            if(parent != null && parent.id != R.id.person_profile_constraint)
                parent.visibility = if(!value.isNullOrEmpty()) View.VISIBLE else View.GONE
            visibility = if(!value.isNullOrEmpty()) View.VISIBLE else View.GONE
        }
    }

    @SuppressLint("InflateParams")
    override fun showPhoneNumbers(workPhone: String?, mobile: String?) {
        // Wrapping in AppTheme lets the sheet inflate with the app theme whatever the host
        // context's theme is.
        val themeWrapper = ContextThemeWrapper(context, R.style.AppTheme)
        // Inflated with no parent because the dialog, not this layout, owns the view.
        val callBinding = BottomDialogCallButtonBinding.inflate(LayoutInflater.from(themeWrapper), null, false)
        val callView = callBinding.root
        val callDialog = BottomSheetDialogFullHeight(themeWrapper, callView)

        // A row is made visible only when its number is non-empty; otherwise it keeps the
        // visibility the layout gives it.
        if (!workPhone.isNullOrEmpty()) {
            callBinding.workCallLayout.visibility = View.VISIBLE
            callBinding.workCallNumber.text = workPhone.normalizeOrEmpty()
        }

        if (!mobile.isNullOrEmpty()) {
            callBinding.personalCallLayout.visibility = View.VISIBLE
            callBinding.personalCallNumber.text = mobile.normalizeOrEmpty()
        }

        // Tapping dismisses the sheet first, then passes the raw number, not the normalized text
        // shown, to the presenter.
        callBinding.workCallLayout.setOnClickListener{
            callDialog.dismiss()
            workPhone?.let { presenter.callNumber(it) }
        }

        callBinding.personalCallLayout.setOnClickListener {
            callDialog.dismiss()
            mobile?.let { presenter.callNumber(it) }
        }

        callDialog.show()
    }

    /**
     * An exhaustive when over the enum, so adding a ProfileField constant fails compilation until
     * a view is mapped here.
     */
    private fun getFieldView(field: ProfileField): TextView {
        return when(field) {
            ProfileField.NAME -> binding.personName
            ProfileField.JOB -> binding.personJobTitle
            ProfileField.PRONOUNS -> binding.personPronouns
        }
    }

    override fun showEmailButton() {
        binding.personEmailLayout.visibility = View.VISIBLE
    }

    private fun setupViews() {
        setupFollowButton()
        setupGiveAwardsButton()
        setupTabs()

        // Asynchronous: the email button gets its listener only after settings load and only if
        // quick email is enabled, so before that, or when it is disabled, tapping it does nothing.
        ServiceLocator.instance.require(IWidgetService::class.java).loadMobileSettings()
            .onSuccess { onMobileSettingsLoaded(it) }

        binding.personCallLayout.setOnClickListener { presenter.callPerson() }
    }

    private fun onMobileSettingsLoaded(task: Task<*>) {
        // Unchecked cast; a result that is not MobileSettings throws ClassCastException.
        val mobileSettings = task.result as MobileSettings
        if(mobileSettings.quickEmailEnabled) {
            binding.personEmailLayout.setOnClickListener { presenter.sendEmail() }
        }
    }

    private fun setupGiveAwardsButton() {
        binding.personGiveAwardsLayout.setOnClickListener {
            presenter.openGiveAwards()
        }
    }

    private fun setupFollowButton() {
        binding.personFollowLayout.setOnClickListener {
            // The icon's activated flag is the only follow state kept here; the label and icon
            // change before the presenter is called.
            if(!binding.personFollowIcon.isActivated) {
                binding.personFollowText.text = context.getString(R.string.following)
                binding.personFollowIcon.isActivated = true
                val followingIconPath = VectorChildFinder(context, R.drawable.following_40, binding.personFollowIcon).findPathByName("path1")

                tenantColor?.let { followingIconPath.fillColor = it }
                presenter.follow()
            } else {
                binding.personFollowText.text = context.getString(R.string.follow)
                binding.personFollowIcon.setActivated(false)
                // Unfollowing reloads follow_40 into the icon and re-tints it, so it matches the
                // branding applied at construction.
                val followingIconPath = VectorChildFinder(context, R.drawable.follow_40, binding.personFollowIcon).findPathByName("path1")

                tenantColor?.let { followingIconPath.fillColor = it }
                presenter.unfollow()
            }
        }
    }

    private fun setupTabs() {
        // With no FragmentManager the pager gets a null adapter and shows no pages; the page count
        // equals the number of tabs already in the layout.
        binding.viewPager.adapter = fragmentManager?.let { PersonProfileTabPagerAdapter(it, binding.tabLayout.tabCount) }
        // Together with the tab listener below, this keeps pager and tabs in step both ways:
        // swiping moves the tab indicator, and tapping a tab moves the pager.
        binding.viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(binding.tabLayout))
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                binding.viewPager.currentItem = tab.position
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
            override fun onTabUnselected(tab: TabLayout.Tab) {}
        })

        tenantColor?.let{
            binding.tabLayout.setSelectedTabIndicatorColor(it)
            // A single-color state list, so selected and unselected tab text share the tenant
            // color.
            binding.tabLayout.setTabTextColors(ColorStateList.valueOf(it))
        }
    }

    /**
     * Each of the four icons has its "path1" looked up and filled, alongside the four label
     * colors; nothing changes when tenantColor is null.
     */
    private fun setBrandingHighlightColor(context: Context) {

        if (tenantColor != null) {
            binding.personFollowText.setTextColor(tenantColor)
            binding.personEmailText.setTextColor(tenantColor)
            binding.personCallText.setTextColor(tenantColor)
            binding.personGiveAwardsText.setTextColor(tenantColor)

            //Follow Icon
            val followIconPath = VectorChildFinder(context, R.drawable.follow_40, binding.personFollowIcon).findPathByName("path1")
            followIconPath.fillColor = tenantColor

            //Email Icon
            val emailIconPath = VectorChildFinder(context, R.drawable.email_40, binding.personEmailIcon).findPathByName("path1")
            emailIconPath.fillColor = tenantColor

            //Call Icon
            val callIconPath = VectorChildFinder(context, R.drawable.call_40, binding.personCallIcon).findPathByName("path1")
            callIconPath.fillColor = tenantColor

            //Give Awards Icon
            val giveAwardsIconPath = VectorChildFinder(context, R.drawable.ic_awards_circle, binding.personGiveAwardsIcon).findPathByName("path1")
            giveAwardsIconPath.fillColor = tenantColor
        }
    }
}
