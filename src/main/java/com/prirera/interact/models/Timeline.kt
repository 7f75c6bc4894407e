/*
 * Timeline response that is also its own Requestable. getCall picks one of three timeline
 * endpoints by how many string params it gets. normalise passes normalisation on to every item in
 * the result. The nested classes only mirror the JSON shape of the result, its paging info and the
 * settings.
 */
package com.prirera.interact.models

import com.google.gson.annotations.SerializedName
import com.prirera.interact.api.INetworkApi
import com.prirera.interact.api.Requestable
import retrofit2.Call

class Timeline : Requestable<Timeline>() {
    @SerializedName("Result")
    var result: TimelineResult? = null

    @SerializedName("Settings")
    var settings: TimelineSettings? = null

    @Throws(IllegalArgumentException::class)
    override fun getCall(api: INetworkApi, vararg params: String): Call<Timeline> {
        // Params are converted with Integer.valueOf, so a non-numeric value throws
        // NumberFormatException, an IllegalArgumentException as declared. For example, ("12")
        // calls getMobileTimelineById(12), and ("5", "20", "x") calls getMobileTimelineBefore(5,
        // 20, "x").
        when {
            params.size == 1 -> {
                return api.getMobileTimelineById(Integer.valueOf(params[0])) as Call<Timeline>
            }
            params.size == 2 -> {
                return api.getMobileTimeline(Integer.valueOf(params[0]), Integer.valueOf(params[1])) as Call<Timeline>
            }
            params.size == 3 -> {
                return api.getMobileTimelineBefore(Integer.valueOf(params[0]),
                        Integer.valueOf(params[1]), params[2]) as Call<Timeline>
            }
        }

        // Any other count, including zero, ends here; Error is not an Exception, so catch (e:
        // Exception) blocks do not stop it.
        throw Error("DEV ERROR: Invalid params")
    }

    override fun normalise() {
        // A null result or a null items list makes this a no-op.
        result?.items?.forEach { t -> t.normalise() }
    }

    inner class TimelineInfo {
        @SerializedName("MinDate")
        private var minDate: String? = null

        @SerializedName("MaxDate")
        private var maxDate: String? = null

        @SerializedName("NextMaxDate")
        private var nextMaxDate: String? = null

        @SerializedName("Limit")
        private var limit: Int = 0
    }

    inner class TimelineSettings {
        @SerializedName("ShowAllUserActivity")
        private var showAllUserActivity: Boolean = false

        @SerializedName("ShowEndorsements")
        private var showEndorsements: Boolean = false

        @SerializedName("ShowSuggests")
        private var showSuggests: Boolean = false

        @SerializedName("ShowExpertiseSuggests")
        private var showExpertiseSuggests: Boolean = false

        @SerializedName("ShowOnlyPeopleFollowed")
        private var showOnlyPeopleFollowed: Boolean = false
    }

    inner class TimelineResult {
        @SerializedName("Items")
        var items: List<TimelineItem>? = null

        @SerializedName("Info")
        private var info: TimelineInfo? = null
    }
}
