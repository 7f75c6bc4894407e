package com.prirera.interact.extensions

import android.transition.Transition

/**
 * Perform an action once the transition has started.
 *
 * @param onTransitionStart to be run once start is invoked.
 */
fun Transition.addOnTransitionStart(onTransitionStart: () -> Unit) {
    addListener(object : Transition.TransitionListener {
        override fun onTransitionStart(transition: Transition) {
            onTransitionStart.invoke()
        }

        override fun onTransitionCancel(transition: Transition) {}

        override fun onTransitionEnd(transition: Transition) {}

        override fun onTransitionPause(transition: Transition) {}

        override fun onTransitionResume(transition: Transition) {}
    })
}
