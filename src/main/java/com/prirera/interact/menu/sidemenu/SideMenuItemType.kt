/*
 * Kinds of side menu entry; NotSet covers any type string SideMenuItem does not recognise.
 */
package com.prirera.interact.menu.sidemenu

/**
 * Side menu item types.
 *
 */
enum class SideMenuItemType {
    AdminOption,
    Category,
    ExternalLink,
    InternalLink,
    Headline,
    Ruler,
    Forum,
    Calendar,
    TeamBlog,
    Gallery,
    PageListing,
    InteractTasks,
    NotSet
}
