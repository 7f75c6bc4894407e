/*
 * Lists the contact and primary-organisation fields a person profile can show.
 */
package com.prirera.interact.personprofile.contactdetails

enum class ProfileField {
    Email,
    WorkPhone,
    Extension,
    Mobile,
    PrimaryDept,
    PrimaryCompany,
    PrimaryLocation
}
