package com.prirera.interact.activities

/**
 * Immutable holder for a person's names, job title, profile image Int and id, all nullable.
 */
data class PersonProfileInfo(val personFullName: String?,
                             val personFirstName: String?,
                             val personJobTitle: String?,
                             val personProfileImage: Int?,
                             val personId: Int?) {
}
