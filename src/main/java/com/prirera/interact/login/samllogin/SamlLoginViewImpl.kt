/*
 * Custom LinearLayout that hosts the SAML web view and progress bar. setPresenter wires it up: it
 * enables JavaScript, extends the user agent, installs the presenter's WebViewClient and loads
 * presenter.url. After that, refresh redraws from the presenter's progress flag, and goBack and
 * canGoBack follow the web view history.
 */
package com.prirera.interact.login.samllogin

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView

import com.prirera.interact.databinding.ActivitySamlLoginBinding
import com.prirera.interact.helpers.DeviceHelper

class SamlLoginViewImpl(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), ISamlLoginView {

    /**
     * Inflated on first access and attached to this layout.
     */
    private val binding: ActivitySamlLoginBinding by lazy {
        ActivitySamlLoginBinding.inflate(LayoutInflater.from(context), this, true)
    }

    private lateinit var presenter: ISamlLoginPresenter

    /**
     * Middle-truncates toolbar text views and is re-applied on every refresh.
     */
    private fun ellipsizeTextViews() {

        for (index in 0 until binding.toolbar.childCount) {
            val child = binding.toolbar.getChildAt(index)
            if (child is AppCompatTextView) {
                child.ellipsize = TextUtils.TruncateAt.MIDDLE
            }
        }
    }

    override fun goBack() {
        binding.webView.goBack()
    }

    override fun canGoBack() = binding.webView.canGoBack()

    /**
     * Requires setPresenter to have run first, because presenter is lateinit.
     */
    override fun refresh() {
        binding.apply {
            progressBar.visibility = if (presenter.isProgressVisible()) View.VISIBLE else View.GONE
        }

        ellipsizeTextViews()
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun setPresenter(presenter: ISamlLoginPresenter) {
        // Assigned before setProgressVisible, which can call back into refresh and read this
        // field.
        this.presenter = presenter

        presenter.setProgressVisible(true)

        binding.webView.settings.javaScriptEnabled = true
        val userAgent = binding.webView.settings.userAgentString
        binding.webView.settings.userAgentString = userAgent + " " + DeviceHelper.userAgent
        // The client is installed before loadUrl so the first page's events reach it.
        binding.webView.webViewClient = presenter.createWebViewClient()
        binding.webView.loadUrl(presenter.url)
    }

    // lifecycle
    override fun onStart() {}

    override fun onStop() {}
}
