/*
 * Names the three profile text fields that MoreViewImpl maps to its TextViews.
 */
package com.prirera.interact.more

enum class SideProfileField {
    Name,
    JobTitle,
    Pronouns
}
