/*
 * Calls for the act16 feature in two styles: some methods return a Retrofit Call that the caller
 * must execute or enqueue, and the others return an already parsed response or null. The detail
 * lookup takes the login, uid, position and an optional id.
 */
package ru.torlerel.app.api.services.impl

import retrofit2.Call

import ru.torlerel.app.api.response.api2.act16.Act16AccessResponse
import ru.torlerel.app.api.response.api2.act16.Act16DetailResponse
import ru.torlerel.app.api.response.api2.act16.Act16ListPeriodResponse
import ru.torlerel.app.api.response.api2.act16.Act16ListResponse
import ru.torlerel.app.api.response.api2.act16.Act16MyResultResponse
import ru.torlerel.app.api.response.api2.act16.Act16Response
import ru.torlerel.app.api.response.api2.act16.Act16RulesResponse
import ru.torlerel.app.api.response.api2.act16.Act16ShowPeriodResponse

interface Act16Api {
    fun act16Detail(login: String, uid: String, pos: Int, id: Long?): Call<Act16DetailResponse>
    /**
     * Returns a finished result rather than a Call, so the request has already run by the time
     * this returns.
     */
    fun act16Join(cid: Long?): Act16Response?
    fun act16List(): Call<Act16ListResponse>
    fun act16ListPeriod(): Call<Act16ListPeriodResponse>
    fun act16MyResult(): Call<Act16MyResultResponse>
    /**
     * Like join, add and access, this hands back a parsed object, so any failure surfaces only as
     * null.
     */
    fun act16Rules(): Act16RulesResponse?
    fun act16ShowPeriod(period: Int): Call<Act16ShowPeriodResponse>
    fun act16Winner(): Call<Act16ListResponse>
    fun act16Add(cid: Long): Act16Response?
    fun act16Access(): Act16AccessResponse?
}
