/*
 * Turns mention type strings into enum constants. Each constant carries a canonical value string,
 * such as "ForumIdea" for forumidea. getEnumIgnoreCase first compares the input against every
 * constant's value, ignoring case. Only when none matches does it try an exact, case-sensitive
 * display-name lookup. It returns null when both steps fail, including for null input.
 */
package com.prirera.interact.enums

enum class MentionsType(val value: String) {
    all("All"),
    person("Person"),
    document("Document"),
    profilepost("ProfilePost"),
    profilecomment("ProfileComment"),
    team("Team"),
    event("Event"),
    forum("Forum"),
    forumdiscussion("ForumDiscussion"),
    forumquestion("ForumQuestion"),
    forumidea("ForumIdea"),
    blog("Blog"),
    blogpost("BlogPost"),
    company("Company"),
    location("Location"),
    group("Group"),
    department("Department"),
    workflow("Workflow"),
    site("Site"),
    topmenusection("TopMenuSection"),
    sidemenuitem("SideMenuItem"),
    teamsection("TeamSection"),
    gallery("Gallery"),
    galleryimage("GalleryImage"),
    externalcontact("ExternalContact"),
    category("Category"),
    calendar("Calendar"),
    teamblog("TeamBlog"),
    teamblogpost("TeamBlogPost"),
    forumidealist("ForumIdeaList"),
    externallink("ExternalLink"),
    media("Media"),
    sharepointpage("SharePointPage"),
    searchapplication("SearchApplication"),
    forumpost("ForumPost"),
    persona("Persona");

    companion object {
        /**
         * Display names are spaced and can differ from the value: "Page" gives document, "Link"
         * gives externallink, "Content Area" gives topmenusection and "Forum Ideas Board" gives
         * forumidea. Matching here is case-sensitive, so "blog post" yields null while "Blog Post"
         * yields blogpost. Null or unlisted names fall to the else branch and return null.
         */
        private fun matchDisplayName(displayName: String?): MentionsType? {
            return when (displayName) {
                "Person" -> person
                "Company" -> company
                "Department" -> department
                "Blog Post" -> blogpost
                "Team Blog Post" -> teamblogpost
                "Forum Discussion" -> forumdiscussion
                "Team Section" -> teamsection
                "Gallery Image" -> galleryimage
                "Forum Question" -> forumquestion
                "Calendar" -> calendar
                "Search Application" -> searchapplication
                "All" -> all
                "Blog" -> blog
                "Link" -> externallink
                "Page" -> document
                "Site" -> site
                "Team" -> team
                "Event" -> event
                "Forum" -> forum
                "Group" -> group
                "Media" -> media
                "Workflow" -> workflow
                "Category" -> category
                "SharePoint Page" -> sharepointpage
                "Content Area" -> topmenusection
                "Persona" -> persona
                "Forum Post" -> forumpost
                "Profile Post" -> profilepost
                "Gallery" -> gallery
                "Forum Ideas Board" -> forumidea
                "Profile Comment" -> profilecomment
                "Team Blog" -> teamblog
                "Side Menu Item" -> sidemenuitem
                "Location" -> location
                "External Contact" -> externalcontact
                "Forum Ideas List" -> forumidealist
                else -> null
            }
        }

        /** Ignore case if value matched */
        @JvmStatic
        fun getEnumIgnoreCase(value: String?): MentionsType? {
            /**
             * Falls back to the display name, which is sometimes passed instead
             */
            return MentionsType.values().find {
                // Example: "forumidea" matches forumidea here. "Blog Post" fails here because no
                // value contains a space, then resolves through matchDisplayName. A null value
                // matches no constant, because equals with a null argument is false, and ends as
                // null.
                it.value.equals(value, ignoreCase = true)
            } ?: matchDisplayName(value)
        }
    }
}
