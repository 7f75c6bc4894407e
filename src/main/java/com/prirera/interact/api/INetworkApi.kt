/*
 * Declares, as Retrofit annotations, the backend HTTP calls for content widgets, notifications,
 * sign-in and tokens, people, pages, search, timeline, menus, blogs, broadcasts and rewards.
 * Retrofit turns each method into one request. It fills the URL from @Path and @Query arguments
 * and the body from @Body, @Field or @Part, then decodes the reply into the declared type. Most
 * methods return a Call, which sends nothing until the caller runs execute or enqueue. The two
 * menu methods are suspend functions that run when awaited. Several methods share one endpoint and
 * differ only in the parameters or body they send.
 */
package com.prirera.interact.api

import com.prirera.interact.applinks.model.ApplinksRequest
import com.prirera.interact.awards.models.GiveAwardsRequestBody
import com.prirera.interact.awards.models.GiveAwardsResponse
import com.prirera.interact.awards.models.MyProfileRewardsStats
import com.prirera.interact.blogs.BlogPostItem
import com.prirera.interact.blogs.allblogslisting.models.FeaturedBlogs
import com.prirera.interact.blogs.allblogslisting.models.LatestBlogs
import com.prirera.interact.blogs.allblogslisting.models.SubscribedBlogs
import com.prirera.interact.blogs.comments.models.BlogCommentReplies
import com.prirera.interact.blogs.comments.models.BlogComments
import com.prirera.interact.broadcasts.blockingnotifications.model.BroadcastPage
import com.prirera.interact.broadcasts.blockingnotifications.model.Broadcasts
import com.prirera.interact.composerPostText.models.AddBlogCommentAttachmentsMultiFileBody
import com.prirera.interact.composerPostText.models.AddBlogPostComment
import com.prirera.interact.composerPostText.models.AddBlogPostCommentReply
import com.prirera.interact.composerPostText.models.BlogPostCommentBody
import com.prirera.interact.composerPostText.models.BlogPostCommentReplyBody
import com.prirera.interact.composerPostText.models.PostTimeline
import com.prirera.interact.menu.sidemenu.SideMenuResponse
import com.prirera.interact.menu.topmenu.TopMenuResponse
import com.prirera.interact.models.AdditionalFields
import com.prirera.interact.models.Asset
import com.prirera.interact.models.AssetModelToPassIntoRetrofit
import com.prirera.interact.models.AuthToken
import com.prirera.interact.models.Content
import com.prirera.interact.models.EmailMagicLink
import com.prirera.interact.models.EmailModelToPassIntoRetrofit
import com.prirera.interact.models.LoginToken
import com.prirera.interact.models.MandatoryItem
import com.prirera.interact.models.Mentions
import com.prirera.interact.models.MobileSettings
import com.prirera.interact.models.NotificationCount
import com.prirera.interact.models.Person
import com.prirera.interact.models.SmsMagicLink
import com.prirera.interact.models.TenantInfo
import com.prirera.interact.models.Timeline
import com.prirera.interact.models.TimelineItem
import com.prirera.interact.models.Widgets
import com.prirera.interact.models.favourites.Favourite
import com.prirera.interact.notifications.model.NotificationItem
import com.prirera.interact.peopleDirectory.model.People
import com.prirera.interact.personprofile.PersonProfile
import com.prirera.interact.personprofile.blog.GetPersonBlogListings
import com.prirera.interact.pushnotifications.model.PushRegistration
import com.prirera.interact.searchEverything.SearchEverythingByFilterAPIResponse
import com.prirera.interact.timeline.postExpanded.models.PostTimelineComment
import com.prirera.interact.timeline.postExpanded.models.TimelineComment

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit supplies the implementation through a dynamic proxy and parses each method's
 * annotations when that method is first invoked, so a mismatched placeholder or missing annotation
 * shows up as an exception at that call, not at compile time.
 */
interface INetworkApi {

    // region Content Widget

    @GET("/api/widget/mobile-content/{widgetId}")
    fun getWidgetContent(@Path("widgetId") widgetId: Int): Call<Content>

    /**
     * Same endpoint as getWidgetContent with paging added: getPagedWidgetContent(5, 40, 20)
     * requests /api/widget/mobile-content/5?offset=40&limit=20, while the unpaged variant sends no
     * paging parameters.
     */
    @GET("/api/widget/mobile-content/{widgetId}")
    fun getPagedWidgetContent(@Path("widgetId") widgetId: Int, @Query("offset") offset: Int, @Query("limit") limit: Int): Call<Content>

    // endregion

    // region Account Widget

    @GET("/api/people/me")
    fun getMyPerson(): Call<Person>

    // endregion

    // region Account

    @Headers("Content-Type: application/json")
    @POST("/api/account/forgotpassword")
    fun requestPasswordReset(@Body body: EmailModelToPassIntoRetrofit): Call<Void>

    /**
     * The fixed Content-Type header overrides the media type the converter would give the body;
     * with a Void response the reply body is discarded, so callers learn the outcome only from the
     * HTTP status.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/account/forgotusername")
    fun requestUsernameReminder(@Body body: EmailModelToPassIntoRetrofit): Call<Void>

    // endregion

    // region Email Code

    @Headers("Content-Type: application/json")
    @POST("/api/auth/email-link")
    fun sendEmailMagicLink(@Body body: EmailMagicLink): Call<Void>

    // endregion

    // region Sms Code

    @Headers("Content-Type: application/json")
    @POST("/api/auth/sms-link")
    fun sendSmsMagicLink(@Body body: SmsMagicLink): Call<Void>

    // endregion

    // region NotificationApi

    @GET("/api/notification")
    fun getNotifications(@Query("offset") offset: Int, @Query("limit") pageSize: Int, @Query("unreadOnly") unreadOnly: Boolean): Call<List<NotificationItem>>

    @GET("/api/notification/count")
    fun getNotificationCount(): Call<NotificationCount>

    @PUT("/api/notification/{id}/markasread")
    fun markNotificationAsRead(@Path("id") id: String): Call<Void>

    /**
     * Same id handling as markNotificationAsRead; only the last path segment differs.
     */
    @PUT("/api/notification/{id}/markasunread")
    fun markNotificationAsUnread(@Path("id") id: String): Call<Void>

    /**
     * An empty POST to a fixed path, carrying no ids.
     */
    @POST("/api/notification/markallasread")
    fun markAllNotificationsAsRead(): Call<Void>

    // endregion

    // region Login

    @GET("/api/logintoken")
    fun getLoginToken(): Call<LoginToken>

    /**
     * The part is added without a name of its own, so the caller must build the MultipartBody.Part
     * with its form-data name and filename.
     */
    @Multipart
    @POST("/api/asset/upload/assets")
    fun uploadAsset(@Part file: MultipartBody.Part?): Call<Asset>

    /**
     * These five methods all post form-encoded fields to /token and decode an AuthToken, differing
     * only in which fields accompany grant_type. This one sends the OAuth 2.0 token-exchange
     * fields subject_token and subject_token_type.
     */
    @FormUrlEncoded
    @POST("/token")
    fun requestTokenExchange(@Field("grant_type") grant_type: String, @Field("subject_token") subject_token: String, @Field("subject_token_type") subject_token_type: String): Call<AuthToken>

    /**
     * Username and password travel as form fields in the request body, not in the URL.
     */
    @FormUrlEncoded
    @POST("/token")
    fun requestTokenWithPassword(@Field("grant_type") grant_type: String, @Field("username") username: String, @Field("password") password: String): Call<AuthToken>

    /**
     * Same fields as requestTokenWithPassword, plus the second-factor code in an X-OTP request
     * header.
     */
    @FormUrlEncoded
    @POST("/token")
    fun requestTokenWithOtp(@Field("grant_type") grant_type: String, @Field("username") username: String, @Field("password") password: String, @Header("X-OTP") twoFa: String): Call<AuthToken>

    /**
     * Sends a code and a context field instead of credentials.
     */
    @FormUrlEncoded
    @POST("/token")
    fun requestTokenWithCode(@Field("grant_type") grant_type: String, @Field("code") code: String, @Field("context") context: String): Call<AuthToken>

    /**
     * grant_type comes from the caller, so this declaration does not fix which grant the request
     * uses.
     */
    @FormUrlEncoded
    @POST("/token")
    fun refreshAuthToken(@Field("grant_type") grant_type: String, @Field("refresh_token") refresh_token: String): Call<AuthToken>

    // endregion

    // region People

    @GET("/api/people")
    fun getPeople(@Query("offset") offset: Int, @Query("limit") pageSize: Int): Call<People>

    /**
     * Same endpoint as getPeople with searchTerm added: searchPeople(0, 25, "ann") requests
     * /api/people?offset=0&limit=25&searchTerm=ann.
     */
    @GET("/api/people")
    fun searchPeople(@Query("offset") offset: Int, @Query("limit") pageSize: Int, @Query("searchTerm") searchTerm: String): Call<People>

    @GET("/api/people/{id}")
    fun getPersonProfile(@Path("id") id: Int): Call<PersonProfile?>

    /**
     * PUT and DELETE on the same followers path; the verb alone separates follow from unfollow,
     * and both decode a PersonProfile.
     */
    @PUT("/api/people/followers/{id}")
    fun followPerson(@Path("id") id: Int): Call<PersonProfile?>

    @DELETE("/api/people/followers/{id}")
    fun unfollowPerson(@Path("id") id: Int): Call<PersonProfile?>

    @Headers("Content-Type: application/json")
    @PUT("/api/people/{id}/profile-picture")
    fun updateProfilePicture(@Path("id") id: String?, @Body body: AssetModelToPassIntoRetrofit?): Call<Boolean>

    // endregion

    // region PageApi

    @PUT("/api/page/{id}/favourites")
    fun addPageToFavourites(@Path("id") id: Int): Call<Boolean>

    /**
     * Pairs with addPageToFavourites: same path, PUT to add and DELETE to remove, both decoding a
     * Boolean.
     */
    @DELETE("/api/page/{id}/favourites")
    fun removePageFromFavourites(@Path("id") id: Int): Call<Boolean>

    @GET("/api/page/favourites")
    fun getFavourites(): Call<List<Favourite>>

    // endregion

    // region Homepage Api

    @GET("/api/homepage/{id}/layout")
    fun getHomepageLayout(@Path("id") id: Int): Call<Widgets?>

    // endregion

    // region Mobile Settings Api

    @GET("/mobile/settings")
    fun getMobileSettings(): Call<MobileSettings>

    // endregion

    // region Push Notifications Api

    @POST("/mobile/register")
    fun registerPushNotifications(@Body body: PushRegistration): Call<Void?>

    @HTTP(method = "DELETE", path = "/mobile/register", hasBody = true)
    fun unregisterPushNotifications(@Body body: PushRegistration): Call<Void?>

    // endregion

    // region Search Api

    @GET("/api/mention")
    fun searchMentions(@Query("searchTerm") searchTerm: String, @Query("filterTypes") searchTypes: String): Call<Mentions?>

    /**
     * searchTypes and searchSortBy go out as single strings in type and sortBy; the format for
     * several types in one value is left to the caller.
     */
    @GET("/api/search")
    fun searchEverything(@Query("offset") offset: Int, @Query("limit") pageSize: Int, @Query("searchTerm") searchTerm: String, @Query("type") searchTypes: String, @Query("sortBy") searchSortBy: String): Call<SearchEverythingByFilterAPIResponse?>

    /**
     * Query text already in the path is kept and the parameters are appended after it: (0, 20, 7,
     * "news") gives
     * /api/search?excludedTypes=TopMenuSection,SideMenuItem,TeamSection&includeChildSections=true&offset=0&limit=20&sectionId=7&searchTerm=news.
     */
    @GET("/api/search?excludedTypes=TopMenuSection,SideMenuItem,TeamSection&includeChildSections=true")
    fun searchEverythingExcludingMenus(@Query("offset") offset: Int, @Query("limit") pageSize: Int, @Query("sectionId") sectionId: Int, @Query("searchTerm") searchTerm: String): Call<SearchEverythingByFilterAPIResponse?>

    /**
     * The search term is fixed to an asterisk in the URL, so only paging and sectionId vary
     * between calls.
     */
    @GET("/api/search?searchTerm=*&excludedTypes=TopMenuSection,SideMenuItem,TeamSection&includeChildSections=true&sortby=datedesc")
    fun searchEverythingSortedByDate(@Query("offset") offset: Int, @Query("limit") pageSize: Int, @Query("sectionId") sectionId: Int): Call<SearchEverythingByFilterAPIResponse?>

    // endregion

    // region Timeline

    @GET("/api/widget/mobile-timeline/{widgetId}?includeMentions=true")
    fun getMobileTimelineById(@Path("widgetId") widgetId: Int): Call<Timeline?>

    /**
     * All three timeline reads share this URL with includeMentions=true fixed; this one adds
     * limit, and getMobileTimelineBefore adds max as well.
     */
    @GET("/api/widget/mobile-timeline/{widgetId}?includeMentions=true")
    fun getMobileTimeline(@Path("widgetId") widgetId: Int, @Query("limit") limit: Int): Call<Timeline?>

    /**
     * maxDate is sent URL-encoded but otherwise unchanged as max, so its format is whatever the
     * caller produces.
     */
    @GET("/api/widget/mobile-timeline/{widgetId}?includeMentions=true")
    fun getMobileTimelineBefore(@Path("widgetId") widgetId: Int, @Query("limit") limit: Int, @Query("max") maxDate: String): Call<Timeline?>

    /**
     * The body is a plain String, so its form on the wire depends on the converter registered with
     * Retrofit.
     */
    @POST("/api/timeline")
    fun createTimelinePost(@Body body: String): Call<PostTimeline>

    /**
     * Retrofit adds each file part as the caller built it and skips null entries. The text goes in
     * a separate part named "message", whose Content-Disposition Retrofit writes from that name.
     */
    @Multipart
    @POST("/api/timelinev2")
    fun postTimelineWithFiles(@Part files: List<MultipartBody.Part?>, @Part("message") name: RequestBody): Call<PostTimeline?>

    /**
     * Decodes a Boolean from the reply body rather than discarding it.
     */
    @DELETE("/api/timeline/{id}")
    fun deleteTimelineItem(@Path("id") id: Int): Call<Boolean>

    // endregion

    // region Timeline Likes

    @PUT("/api/timeline/{id}/like")
    fun likeTimelineItem(@Path("id") id: Int): Call<TimelineItem?>

    /**
     * Unlike the blog likes below, which use one path with POST and DELETE, the timeline pair uses
     * PUT on /like and DELETE on /unlike.
     */
    @DELETE("/api/timeline/{id}/unlike")
    fun unlikeTimelineItem(@Path("id") id: Int): Call<TimelineItem?>

    // endregion

    // region Timeline Comments

    @GET("/api/timeline/{id}/comment")
    fun getTimelineComments(@Path("id") timelineItemId: String): Call<List<TimelineComment>>

    /**
     * Same path as getTimelineComments; GET reads the comments and POST adds one whose text is the
     * String body.
     */
    @POST("/api/timeline/{id}/comment")
    fun addTimelineComment(@Path("id") timelineItemId: String, @Body body: String): Call<PostTimelineComment>

    // endregion

    // region MandatoryRead

    @GET("/api/mandatoryread")
    fun getMandatoryReadItems(): Call<List<MandatoryItem>>

    // endregion

    // region Menu

    @GET("/api/navigation/top-menu?forMobile=true")
    suspend fun getTopMenu(): Response<TopMenuResponse>

    /**
     * Like getTopMenu, this returns the Response instead of throwing on a non-2xx status, so the
     * caller must check isSuccessful; network failures still throw.
     */
    @GET("api/section/{sectionId}/side-menu?forMobile=true")
    suspend fun getSideMenu(@Path("sectionId") sectionId: Int): Response<SideMenuResponse>

    // endregion

    // region Additional Fields

    @GET("/api/additionalfields")
    fun getAdditionalFields(): Call<List<AdditionalFields>>

    // endregion

    // region Tenant Info

    @GET("/v2/info")
    fun getTenantInfo(): Call<TenantInfo?>

    // endregion

    // region Applinks

    @GET("api/application-links")
    fun getApplinks(): Call<ApplinksRequest>

    // endregion

    // region BlogPostApi

    @GET("/api/blog/{blogId}/blog-post/{postId}")
    fun getBlogPost(@Path("blogId") blogId: Int, @Path("postId") postId: Int): Call<BlogPostItem?>

    /**
     * The argument order is pageSize then offset, the reverse of the earlier paged calls such as
     * getPeople.
     */
    @GET("/api/blog/blog-post/latest")
    fun getLatestBlogPosts(@Query("limit") pageSize: Int, @Query("offset") offset: Int): Call<LatestBlogs>

    /**
     * Takes only a limit, so featured posts come back as a single page.
     */
    @GET("/api/blog/blog-post/featured")
    fun getFeaturedBlogs(@Query("limit") pageSize: Int): Call<FeaturedBlogs>

    /**
     * Same order as getLatestBlogPosts: limit first, then offset.
     */
    @GET("/api/blog/blog-post/subscribed")
    fun getSubscribedBlogs(@Query("limit") pageSize: Int, @Query("offset") offset: Int): Call<SubscribedBlogs>

    // endregion

    // region BlogCommentsApi

    @GET("/api/blog/{blogId}/blog-post/{postId}/comment")
    fun getBlogComments(@Path("blogId") blogId: Int, @Path("postId") postId: Int, @Query("limit") pageSize: Int, @Query("sortBy") sortBy: String): Call<BlogComments>

    /**
     * Like getBlogComments, this takes limit and sortBy but no offset.
     */
    @GET("/api/blog/{blogId}/blog-post/{postId}/comment/{commentId}/reply")
    fun getBlogCommentReplies(@Path("blogId") blogId: Int, @Path("postId") postId: Int, @Path("commentId") commentId: Int, @Query("limit") pageSize: Int, @Query("sortBy") sortBy: String): Call<BlogCommentReplies>

    /**
     * This and addBlogPostCommentReply POST to the same URL; only the body and response types
     * differ, so what gets created depends on the body sent.
     */
    @POST("/api/blog/{blogId}/blog-post/{postId}/comment")
    fun addBlogPostComment(@Body body: BlogPostCommentBody, @Path("blogId") blogId: Int, @Path("postId") postId: Int): Call<AddBlogPostComment>

    @POST("/api/blog/{blogId}/blog-post/{postId}/comment")
    fun addBlogPostCommentReply(@Body body: BlogPostCommentReplyBody, @Path("blogId") blogId: Int, @Path("postId") postId: Int): Call<AddBlogPostCommentReply>

    /**
     * Retrofit ignores annotation order; the file parts go to the attachment path under actionId,
     * and null parts in the list are skipped.
     */
    @POST("/api/blog/{blogId}/blog-post/{postId}/comment/{actionId}/attachment")
    @Multipart
    fun uploadBlogCommentAttachments(@Part files: List<MultipartBody.Part?>, @Path("blogId") blogId: Int, @Path("postId") postId: Int, @Path("actionId") actionId: Int): Call<AddBlogCommentAttachmentsMultiFileBody>

    // endregion

    // region BlogCommentsLikesApi

    @POST("/api/blog/{blogId}/blog-post/{postId}/comment/{commentId}/like")
    fun likeBlogComment(@Path("blogId") blogId: Int, @Path("postId") postId: Int, @Path("commentId") commentId: Int): Call<Void?>

    /**
     * Like and unlike share one path and differ only in POST versus DELETE, the same pattern as
     * the reply and post likes below.
     */
    @DELETE("/api/blog/{blogId}/blog-post/{postId}/comment/{commentId}/like")
    fun unlikeBlogComment(@Path("blogId") blogId: Int, @Path("postId") postId: Int, @Path("commentId") commentId: Int): Call<Void?>

    // endregion

    // region BlogCommentsRepliesLikesApi

    @POST("/api/blog/{blogId}/blog-post/{postId}/comment/{commentId}/reply/{replyId}/like")
    fun likeBlogCommentReply(@Path("blogId") blogId: Int, @Path("postId") postId: Int, @Path("commentId") commentId: Int, @Path("replyId") replyId: Int): Call<Void?>

    /**
     * Reply likes need all four ids in the path.
     */
    @DELETE("/api/blog/{blogId}/blog-post/{postId}/comment/{commentId}/reply/{replyId}/like")
    fun unlikeBlogCommentReply(@Path("blogId") blogId: Int, @Path("postId") postId: Int, @Path("commentId") commentId: Int, @Path("replyId") replyId: Int): Call<Void?>

    // endregion

    // region BlogPostLikesApi

    @POST("/api/blog/{blogId}/blog-post/{postId}/like")
    fun likeBlogPost(@Path("blogId") blogId: Int, @Path("postId") postId: Int): Call<Void?>

    @DELETE("/api/blog/{blogId}/blog-post/{postId}/like")
    fun unlikeBlogPost(@Path("blogId") blogId: Int, @Path("postId") postId: Int): Call<Void?>

    // endregion

    // region BlogSubcriptionsApi

    @POST("/api/blog/{blogId}/person/{id}/subscribe")
    fun subscribeToBlog(@Path("blogId") blogId: Int, @Path("id") id: Int): Call<Void?>

    /**
     * Unsubscribing is a POST to its own path rather than a DELETE on the subscribe path.
     */
    @POST("/api/blog/{blogId}/person/{id}/unsubscribe")
    fun unsubscribeFromBlog(@Path("blogId") postId: Int, @Path("id") id: Int): Call<Void?>

    /**
     * The Boolean is declared nullable, so callers must handle a null body separately from false.
     */
    @GET("/api/blog/{blogId}/person/{id}/is-subscribed")
    fun isSubscribedToBlog(@Path("blogId") blogId: Int, @Path("id") id: Int): Call<Boolean?>

    // endregion

    // region PersonBlogPostApi

    @GET("/api/person/{personId}/blog-post")
    fun getPersonBlogListings(@Path("personId") personId: Int, @Query("includeOwner") includeOwner: Boolean, @Query("limit") limit: Int): Call<GetPersonBlogListings?>

    // endregion

    // region BroadcastApi

    @GET("/api/broadcasts/me")
    fun getMyBroadcasts(): Call<Broadcasts?>

    /**
     * Broadcast ids are Strings, inserted URL-encoded into the path.
     */
    @GET("/api/broadcasts/{id}/page")
    fun getBroadcastPage(@Path("id") id: String): Call<BroadcastPage?>

    /**
     * A POST with no body on the page's acknowledge path.
     */
    @POST("/api/broadcasts/{id}/page/acknowledge")
    fun acknowledgeBroadcastPage(@Path("id") id: String): Call<Void?>

    // endregion

    // region RewardApi

    @GET("/api/people/{myPersonId}/reward/stats")
    fun getRewardStats(@Path("myPersonId") myPersonId: Int): Call<MyProfileRewardsStats?>

    /**
     * recipientId fills the recipient path segment and the award details are sent as the PUT body.
     */
    @PUT(" /api/people/{recipient}/reward/award")
    fun giveAwards(@Body body: GiveAwardsRequestBody, @Path("recipient") recipientId: Int): Call<GiveAwardsResponse?>

    // endregion
}
