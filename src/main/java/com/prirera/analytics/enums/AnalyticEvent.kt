package com.prirera.analytics.enums

/// The set of possible values for the AnalyticEventField.
enum class AnalyticEvent(val id: Int) {
    /// Anonymous marker event to mark the start of a session
    SessionStart(1),

    /// Anonymous marker event to mark the end of a session
    SessionEnd(2),

    /// Authenticated event indicating a successful session login: mode: local,saml,etc
    Login(0),

    /// Authenticated to capture the page that the user is on (not the domain)
    HomepageLoad(3),

    /// Authenticated event indicating a user opened a menu item: slug ,
    MenuClick(4),

    /// Authenticated event indicating user viewed someone else's profile
    ProfileView(5),
    /// Authenticated event indicating user viewed own profile: Start ->  View  -> End ::
    MyProfile(6),
    /// Authenticated event indicating user viewed own favourites : Start ->  View  -> End ::
    MyFavourites(7),
    /// Authenticated event indicating biometric auth was enabled
    BiometricEnabled(8),
    /// Authenticated event indicating biometric auth was disabled
    BiometricDisabled(9),

    /// Authenticated event indicating user has clicked on change profile picture
    ChangeProfilePictureClick(10),

    /// Authenticated event indicating user has successfully saved a change profile picture request . savetype(selfie/existing/random)
    ProfilePictureSaved(11),

    ///}}}}}}  TAB SPECIFIC EVENTS  {{{{{ ///
    ///
    ///
    /// TAB ONE:  Timeline
    /// (1) TimelineTabOpened
    /// (2) TimelinePosted
    /// (3) TimelineCommented


    /// Authenticated event indicating user has opened TimelineTab
    TimelineTabOpened(12),

    /// Authenticated event indicating user has posted a comment . ref(user, section, homepage)
    TimelinePosted(13),

    /// Authenticated event indicating user has commented a comment . ref(user, section, homepage)
    TimelineCommented(14),



    /// TAB TWO:  PeopleDirectory
    /// (1) PeopleDirectoryTabOpened
    /// (2) PeopleDirectorySearched


    /// Authenticated event indicating user has opened PeopleDirectory
    PeopleDirectoryTabOpened(15),

    /// Authenticated event indicating user has searched within their PeopleDirectory
    PeopleDirectorySearched(16),

    /// TAB THREE:  Notifications
    /// (1) NotificationsTabOpened


    /// Authenticated event indicating user has opened NotificationsTab
    NotificationsTabOpened(17),


    /// TAB FOUR:  Search
    /// (1) SearchTabOpened


    /// Authenticated event indicating user has opened SearchTab
    SearchTabOpened(18),

    /// Authenticated event indicating user has searched within their SearchTab
    SearchSuccess(19),

    /// Authenticated event indicating user has accessed the content area of the section they have selected.
    ContentAreaLandingPageAccessed(20),

    /// Authenticated event indicating user has opened a notification from user
    PushNotificationRead(21),
    /// Authenticated event indicating user has clicked on a magic link
    MagicLinkRequest(22),

    /// Authenticated event indicating user opened a webview page
    WebviewOpened(23),
    /// Authenticated event indicating user closed a webview page
    WebviewReturned(24),

    /// Authenticated event indicating user opened Home tab
    HomeTabOpened(25)
}
/// END OF EVENTS  ///
