/*
 * Launches the app with no stored session and checks that the first screen is the tenant address
 * entry, with an empty field and a shown Next button.
 */
package com.prirera.interact

import com.prirera.channel4Moss.R
import com.prirera.interact.activities.TenantUrlActivity
import com.prirera.interact.host.AppHost
import com.prirera.interact.host.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class StartTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own host.
     */
    private val host = AppHost()

    @Test
    fun withNoSessionTheStartLeadsToTheTenantAddressScreen() {
        val screen = host.launch()
        assertTrue(screen is TenantUrlActivity)
        assertEquals("", host.view<android.widget.EditText>(R.id.tenantEditText).text.toString())
        assertTrue(host.view<android.view.View>(R.id.btnNext).isShown)
    }
}
