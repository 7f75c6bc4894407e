/*
 * Declares a Status enum that names three stages: pending, running and finished.
 */
package com.prirera.interact.coroutines

class Constant {

    enum class Status {
        PENDING,
        RUNNING,
        FINISHED
    }

}
