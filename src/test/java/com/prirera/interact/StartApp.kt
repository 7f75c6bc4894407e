package com.prirera.interact

import com.prirera.interact.host.AppHost
import com.prirera.interact.host.AppTestRunner
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command runs this (through JUnitCore; it is not one of the tests): the tenant
 * server stand-in beside the app, the app started from its launcher, its first screen printed and
 * drawn to target/screens/start.png.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val host = AppHost()
        val screen = host.launch()
        val png = File("target/screens/start.png")
        host.screenshot(png)
        println("Tenant server stand-in: ${host.server.host}")
        println("First screen: ${screen.javaClass.simpleName}, drawn to ${png.absolutePath}")
        println(host.screenText())
    }
}
