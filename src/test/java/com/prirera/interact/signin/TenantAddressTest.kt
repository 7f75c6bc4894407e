/*
 * Tests the tenant address screen, fed either a direct address or a six-digit short code. Short
 * codes are looked up on the host named by the manifest meta-data "shortCodeUrl", which
 * setShortCodeHost rewrites in Robolectric's package info before the launch. A success ends on the
 * login options with the server's host stored as the tenant name. Every failure is checked the
 * same way by assertRefusedOnTheAddressScreen.
 */
package com.prirera.interact.signin

import android.view.View
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.activities.LoginOptionsActivity
import com.prirera.interact.activities.TenantUrlActivity
import com.prirera.interact.host.AppHost
import com.prirera.interact.host.AppTestRunner
import com.prirera.interact.interfaces.ITenantInformationService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The tenant address or a short code, and GET /v2/info. */
@RunWith(AppTestRunner::class)
class TenantAddressTest {
    private val host = AppHost()

    private fun tenantName() = ServiceLocator.instance.require<ITenantInformationService>().getTenantName()

    /** The short code lookup host the app's manifest meta-data names. */
    private fun setShortCodeHost(address: String) {
        val app = RuntimeEnvironment.getApplication()
        // Edits the package info's metaData bundle in place; every test that calls this does so
        // before host.launch().
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData.putString("shortCodeUrl", address)
    }

    /** The address screen is back to where the user can type again, under the failure message. */
    private fun assertRefusedOnTheAddressScreen() {
        // The failure dialog shows, the screen stays the address screen, the progress bar is gone
        // and next can be pressed again.
        assertTrue(host.dialogText().contains(RuntimeEnvironment.getApplication().getString(R.string.tenantUrl_failMessage)))
        assertTrue(host.current is TenantUrlActivity)
        assertEquals(View.GONE, host.view<View>(R.id.progressBar).visibility)
        assertTrue(host.view<View>(R.id.btnNext).isEnabled)
    }

    @Test
    fun aTenantAddressLoadsTheTenantsSignInOptions() {
        host.launch()
        host.enterTenant(host.server.host)
        host.await<LoginOptionsActivity>()
        assertTrue(host.screenText().contains("Harbour Lights account"))
        // The tenant name stored is the server's host.
        assertEquals(host.server.host, tenantName())
    }

    @Test
    fun aShortCodeResolvesToItsTenant() {
        setShortCodeHost(host.server.host)
        host.launch()
        host.enterTenant("482913")
        host.await<LoginOptionsActivity>()
        // The short code leads to the same fake server, whose options include "Partner account".
        assertTrue(host.screenText().contains("Partner account"))
        assertEquals(host.server.host, tenantName())
    }

    @Test
    fun anUnknownShortCodeIsRefused() {
        setShortCodeHost(host.server.host)
        host.launch()
        // A short code the lookup host does not know.
        host.enterTenant("111111")
        assertRefusedOnTheAddressScreen()
    }

    @Test
    fun aFailedShortCodeLookupEndsTheSpinner() {
        // The lookup host is "localhost:1", against which the request fails, as the test name
        // says.
        setShortCodeHost("localhost:1")
        host.launch()
        host.enterTenant("482913")
        assertRefusedOnTheAddressScreen()
    }

    @Test
    fun anAddressWithNoTenantIsRefused() {
        host.launch()
        // The same host and port given as a direct address: no tenant answers there.
        host.enterTenant("localhost:1")
        assertRefusedOnTheAddressScreen()
    }
}
