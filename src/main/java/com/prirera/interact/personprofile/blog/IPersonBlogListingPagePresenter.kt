/*
 * Marker type for the blog-listing presenter, declaring no members of its own.
 */
package com.prirera.interact.personprofile.blog

interface IPersonBlogListingPagePresenter
