/*
 * Contract for recent records that expose an integer type and a term that may be null.
 */
package com.prirera.interact.models

interface IBaseRecentRecord {

    fun getType(): Int

    fun getTerm(): String?

}
