/*
 * Declares the line queries for sports, championships, matches, slices and stakes; four of the
 * five take an isLive flag, and the time parameters default to null so callers may omit them.
 * Every method may return null.
 */
package ru.torlerel.app.api.services.impl

import ru.torlerel.app.api.response.api2.Champs2Response
import ru.torlerel.app.api.response.api2.Matches2Response
import ru.torlerel.app.api.response.api2.Slice2Response
import ru.torlerel.app.api.response.api2.Sports2Response
import ru.torlerel.app.api.response.api2.Stakes2Response

interface LineApi {
    fun getSports(isLive: Boolean, time: Int? = null): Sports2Response?
    fun getChamps(isLive: Boolean, sport_id: Long, time: Int? = null): Champs2Response?
    fun getMatches(isLive: Boolean, sport_id: Long?, champ_id: Long?, time: Int? = null): Matches2Response?
    fun getSlice2(sport_id: Long?): Slice2Response?
    fun getStakes2(isLive: Boolean, id: Long, sport_id: Long): Stakes2Response?
}
