/*
 * Selects which profile text view updateProfileField writes, through getFieldView.
 */
package com.prirera.interact.personprofile.viewimpls

enum class ProfileField {
    NAME, JOB, PRONOUNS
}
