/*
 * Declares a marker interface with no members, so implementing it adds no obligations.
 */
package com.prirera.interact.activities

interface IBlogPostExpandedActivity
