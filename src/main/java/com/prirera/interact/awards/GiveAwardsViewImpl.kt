/*
 * Implements the give-awards screen as a LinearLayout that shows a person's name, job title and
 * picture, takes an award amount and a written reason, and sends the award. Constructing the view
 * inflates its binding and wires the reason field. showAwardsToGive then sets the headers, the
 * default amount, the amount picker and the submit handler. The amount text is shared state: the
 * picker dialog reads it and writes it back, and submitAward parses it as an Int. The tenant
 * highlight colour tints the OK and submit buttons only when the tenant service returns both
 * tenant info and a colour.
 */
package com.prirera.interact.awards

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.Toast

import androidx.core.content.ContextCompat

import bolts.Task

import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.awards.models.GiveAwardsRequestBody
import com.prirera.interact.awards.models.GiveAwardsResponse
import com.prirera.interact.databinding.ViewGiveAwardsBinding
import com.prirera.interact.extensions.onTextChanged
import com.prirera.interact.helpers.ImageHelper
import com.prirera.interact.helpers.PopupHelper
import com.prirera.interact.interfaces.ITenantInformationService
import com.microsoft.intune.mam.client.app.MAMAlertDialogBuilder

class GiveAwardsViewImpl(
    context: Context,
    attributes: AttributeSet?
): LinearLayout(context, attributes), GiveAwardsView {

    /**
     * The layout is inflated and attached to this view on first access, which happens in init
     * through setListeners, so binding is ready before any public method runs.
     */
    private val bindingLazy = lazy {
        ViewGiveAwardsBinding.inflate(
            LayoutInflater.from(context), this, true
        )
    }
    val binding get() = bindingLazy.value

    init {
        setListeners()
    }

    private fun showNumberPickerDialog(noOfAwardsToGive: Int, awardTitle: String?) {

        val dialogBuilder = MAMAlertDialogBuilder(context).apply {

            val dialogView = LayoutInflater.from(this@GiveAwardsViewImpl.context).inflate(R.layout.number_picker_dialog, null)
            if (awardTitle.isNullOrEmpty()) {
                setTitle(this@GiveAwardsViewImpl.context.getString(R.string.awards))
            } else {
                setTitle(awardTitle + this@GiveAwardsViewImpl.context.getString(R.string.optional_s))
            }
            setView(dialogView)

            // The picker lets the user choose from 1 to noOfAwardsToGive.
            val numberPicker = dialogView.findViewById<NumberPicker>(R.id.dialog_number_picker)!!

            numberPicker.maxValue = noOfAwardsToGive
            numberPicker.minValue = 1
            // Wrapping is turned off before the value is set, so an out-of-range value is clamped
            // rather than wrapped. For example, amount text 3 with a maximum of 2 shows 2.
            numberPicker.wrapSelectorWheel = false
            // This needs amountToGiveText to hold an integer string. showAwardsToGive makes sure
            // of this by setting it to "3", or to "0" when there are no awards.
            numberPicker.value = binding.amountToGiveText.text.toString().toInt()

            setPositiveButton(this@GiveAwardsViewImpl.context.getString(R.string.btnOk), DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                setAmountFromPicker(numberPicker, dialog, which)
            })
        }

        val alertDialog = dialogBuilder.create()
        // getButton only returns the button after the dialog is shown, so the tinting below has to
        // come after show().
        alertDialog.show()

        // changing the tint of the ok button
        val tenantInformationService: ITenantInformationService =
            ServiceLocator.getInstance().require(ITenantInformationService::class.java)
        // Without tenant info or a highlight colour, the dialog keeps its default button styling.
        val tenantInfo = tenantInformationService.getTenantInfo() ?: return
        val highlightColor = tenantInfo.tenantColors?.highlightColor ?: return

        val positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)

        positiveButton.background.setTint(ContextCompat.getColor(context, R.color.login_text))
        positiveButton.setTextColor(highlightColor)
    }

    private fun setAmountFromPicker(numberPicker: NumberPicker, dialog: DialogInterface?, which: Int) {
        val number = numberPicker.value.toString()
        // Writing the text makes the chosen value the starting point the next time the dialog
        // opens.
        binding.amountToGiveText.setText(number)
    }

    private fun scheduleScrollToBottom() {
        binding.scrollView.postDelayed({
            // Scrolls to a y offset equal to the scroll view's own height, 100 ms after posting.
            binding.scrollView.smoothScrollTo(0, binding.scrollView.height)
        }, 100)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setAmountTouchListener(noOfAwardsToGive: Int?, awardTitle: String?) {
        binding.amountToGiveText.setOnTouchListener { view: View?, motionEvent: MotionEvent? ->
            performClick()

            // The picker opens only on finger lift and only when an award count was given, so a
            // null count leaves the field inert.
            if (motionEvent!!.action == MotionEvent.ACTION_UP) {
                noOfAwardsToGive?.let {
                    showNumberPickerDialog(noOfAwardsToGive, awardTitle)
                }
            }

            // Returning false lets the text field run its default touch handling as well.
            return@setOnTouchListener false
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setListeners() {

        binding.reasonForAwardText.onTextChanged { updateSubmitButton() }
        binding.reasonForAwardText.setOnFocusChangeListener { v, hasFocus -> onReasonFocusChanged(v, hasFocus) }
        binding.reasonForAwardText.setOnClickListener { v -> onReasonClicked(v) }
        binding.reasonForAwardText.setOnTouchListener {
            v, event -> onReasonTouched(v, event)
        }
    }

    private fun onReasonFocusChanged(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            scheduleScrollToBottom()
        }
    }

    private fun disableIfNoAwards(noOfAwardsToGive: Int?) {
        // With zero awards, both inputs are locked and the amount shows "0", so the submit button
        // stays disabled.
        if (noOfAwardsToGive != null && noOfAwardsToGive == 0) {
            binding.amountToGiveText.isEnabled = false
            binding.reasonForAwardText.isEnabled = false
            binding.amountToGiveText.setText("0")
        }
    }

    private fun onReasonClicked(v: View?) {
        scheduleScrollToBottom()
    }

    private fun updateSubmitButton() {
        // Submit is enabled only when the reason has non-blank text and the amount is non-empty.
        // The amount text does not trigger this check; only reason edits do.
        if (binding.reasonForAwardText.text.trim().isNotEmpty() && binding.amountToGiveText.text.isNotEmpty()) {

            binding.awardsButton.isEnabled = true

            // changing the tint
            val tenantInformationService: ITenantInformationService =
                ServiceLocator.getInstance().require(ITenantInformationService::class.java)
            val tenantInfo = tenantInformationService.getTenantInfo() ?: return
            val highlightColor = tenantInfo.tenantColors?.highlightColor ?: return
            // If tenant info is missing, the button is still enabled but keeps its earlier tint.
            binding.awardsButton.background?.setTint(highlightColor) ?: return

        } else {
            binding.awardsButton.isEnabled = false
            binding.awardsButton.background?.setTint(ContextCompat.getColor(context, R.color.textGrey))
        }
    }

    // lets the multi-line reason text scroll inside the parent scroll view
    private fun onReasonTouched(
        v: View?,
        event: MotionEvent?
    ): Boolean {
        v!!
        // Every touch first stops the parent from intercepting, so drags scroll the reason text
        // instead of the outer scroll view.
        v.parent.requestDisallowInterceptTouchEvent(true)
        when (event!!.action and MotionEvent.ACTION_MASK) {
            // A scroll action hands interception back to the parent.
            MotionEvent.ACTION_SCROLL -> v.parent.requestDisallowInterceptTouchEvent(false)
            else -> performClick()
        }
        // Returning false leaves the text field's own handling, such as cursor placement, in
        // place.
        return false
    }

    private fun submitAward(personID: Int?, view: View) {
        // Builds the request from the parsed amount and the raw reason text, sends it for the
        // person ID, and routes the finished task to onAwardResponse.
        GiveAwardsResponse(GiveAwardsRequestBody(
           binding.amountToGiveText.text.toString().toInt(),
           binding.reasonForAwardText.text.toString()
        )).get(personID.toString())
            .continueWith { task: Task<GiveAwardsResponse?> -> this.onAwardResponse(task) }
    }

    private fun onAwardResponse(task: Task<*>) {
        // Cancelled and faulted tasks are treated alike and shown as a popup. The view stays open
        // so the user can retry.
        if (task.isCancelled || task.isFaulted)
        {
            val message = resources.getString(R.string.award_unsuccessful)
            PopupHelper.showTextMessage(context, message)
        }
        else
        {
            val message = resources.getString(R.string.award_successful)
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            (context as Activity).finish()
        }
    }

    private fun setOnClickGiveAwardsButton(personID: Int?) {
        binding.awardsButton.setOnClickListener { view -> submitAward(personID, view) }
    }

    override fun showPersonDetails(name: String?, jobRole: String?) {
        binding.personName.text = name
        binding.personJobTitle.text = jobRole
    }

    override fun setProfileImage(assetId: Int?) {
        binding.personProfileImage.visibility = View.VISIBLE
        // assetId must be non-null. The value 5 and the person_silhouette drawable are passed
        // through unchanged.
        ImageHelper.loadAssetImage(
            binding.personProfileImage,
            assetId!!,
            5,
            R.drawable.person_silhouette
        )
    }

    /**
     * Call this once the data is loaded. Until then the amount picker and submit button have no
     * handlers.
     */
    override fun showAwardsToGive(noOfAwardsToGive: Int?, awardTitle: String?, firstName: String?, personID: Int?) {

        // disable the awards button to start
        binding.awardsButton.isEnabled = false
        // Starts grey and disabled until updateSubmitButton sees a reason.
        binding.awardsButton.background?.setTint(ContextCompat.getColor(context, R.color.textGrey))

        // make headers
        if (awardTitle.isNullOrEmpty()) {

            // With no custom title, the generic awards and award strings fill the headers.
            // Otherwise the title plus the optional_s suffix is used everywhere.
            binding.headerNumberAwardsToGive.text = context.getString(R.string.header_awards_to_give, noOfAwardsToGive, context.getString(R.string.awards))
            binding.reasonForAwardHeader.text = context.getString(R.string.header_reason_for_award, context.getString(R.string.award))
            binding.awardsButton.text = context.getString(R.string.give_awards_title, context.getString(R.string.awards))
        } else {
            binding.headerNumberAwardsToGive.text = context.getString(R.string.header_awards_to_give, noOfAwardsToGive, awardTitle + context.getString(R.string.optional_s))
            binding.reasonForAwardHeader.text = context.getString(R.string.header_reason_for_award, awardTitle + context.getString(R.string.optional_s))
            binding.awardsButton.text = context.getString(R.string.give_awards_title, awardTitle + context.getString(R.string.optional_s))
        }

        binding.headerAmountToGive.text = context.getString(R.string.header_amount_to_give_name, firstName)

        // setup initial awards, number picker
        binding.amountToGiveText.setText("3")
        setOnClickGiveAwardsButton(personID)
        setAmountTouchListener(noOfAwardsToGive, awardTitle)
        // Runs after the default "3" is set, so a zero count overrides it to "0".
        disableIfNoAwards(noOfAwardsToGive)
    }

}
