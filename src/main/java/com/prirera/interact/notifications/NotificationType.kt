/*
 * Lists the notification kinds; NotificationsAdapter maps each constant, read or unread, to its
 * own grey or blue icon.
 */
package com.prirera.interact.notifications

enum class NotificationType {
    _default,
    page,
    forum,
    task,
    person,
    gallery,
    trainingmanager,
    blog,
    expense,
    absencemanager,
    rewards,
    workflow,
    team,
    roombooking,
    timeline,
    calendar,
    mention,
    supportdesk,
    login,
    networkdirectory,
    securityquestion
}
