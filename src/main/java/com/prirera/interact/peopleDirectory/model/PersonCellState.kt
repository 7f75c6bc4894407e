/*
 * Row model for the people list, where each instance is a person row, a section header (isSection)
 * or a placeholder (isPlaceholder). equals and hashCode cover all nine values, so two cells match
 * only when every field matches. toString lists the same fields.
 */
package com.prirera.interact.peopleDirectory.model

class PersonCellState constructor(
        val personID: Int?,
        val personName: String?,
        val personFirstName: String?,
        val personLastName: String?,
        val personJobTitle: String?,
        var personProfileImageAssetID: Int = 0,
        val personEmail: String?,
        val isSection: Boolean,
        var isPlaceholder: Boolean = false
) {

    /**
     * Placeholder cell with ID 0, single-space name fields, empty email and isPlaceholder true.
     * The presenter builds one for each null item it receives from paging.
     */
    constructor() : this(0, " ", " ", " "," ", 0, "", false, true)

    /**
     * Field-by-field comparison, with the identity check first as a shortcut.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PersonCellState) return false

        if (personID != other.personID) return false
        if (personName != other.personName) return false
        if (personFirstName != other.personFirstName) return false
        if (personLastName != other.personLastName) return false
        if (personJobTitle != other.personJobTitle) return false
        if (personProfileImageAssetID != other.personProfileImageAssetID) return false
        if (personEmail != other.personEmail) return false
        if (isSection != other.isSection) return false
        if (isPlaceholder != other.isPlaceholder) return false

        return true
    }

    /**
     * Uses the fields in the same order as equals with the usual 31 multiplier. Kotlin's hashCode
     * on a nullable value gives 0 for null, so null names or IDs don't throw.
     */
    override fun hashCode(): Int {
        var result = personID.hashCode()
        result = 31 * result + personName.hashCode()
        result = 31 * result + personFirstName.hashCode()
        result = 31 * result + personLastName.hashCode()
        result = 31 * result + personJobTitle.hashCode()
        result = 31 * result + personProfileImageAssetID.hashCode()
        result = 31 * result + personEmail.hashCode()
        // Booleans contribute 1 or 0.
        result = 31 * result + (if (isSection) 1 else 0)
        result = 31 * result + (if (isPlaceholder) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "PersonCellState(personID=$personID, personName=$personName," +
                " personFirstName=$personFirstName, personLastName=$personLastName," +
                " personJobTitle=$personJobTitle, personProfileImageAssetID=$personProfileImageAssetID," +
                " personEmail=$personEmail, isSection=$isSection, isPlaceholder=$isPlaceholder)"
    }

}
