/*
 * Blocking-type notification; all fields and comparison come from BaseNotification.
 */
package com.prirera.interact.broadcasts.blockingnotifications.model

class BlockingNotifications : BaseNotification()
