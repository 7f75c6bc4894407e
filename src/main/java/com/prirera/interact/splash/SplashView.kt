/*
 * Lets the splash presenter tell its screen to move on to the main screen.
 */
package com.prirera.interact.splash

interface SplashView {
    fun openMain()
}
