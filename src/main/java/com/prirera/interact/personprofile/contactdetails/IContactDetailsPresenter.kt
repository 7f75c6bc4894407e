/*
 * A marker interface with no members that the presenter implements.
 */
package com.prirera.interact.personprofile.contactdetails

interface IContactDetailsPresenter
