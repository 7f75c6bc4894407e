package com.prirera.interact.myprofile

/** establish enum for all profile rows */
enum class ProfileField {
    /**
     * getFieldView maps each value to exactly one TextView.
     */
    Pronouns,
    Email,
    WorkPhone,
    Extension,
    Mobile,
    PrimaryDept,
    PrimaryCompany,
    PrimaryLocation
}
