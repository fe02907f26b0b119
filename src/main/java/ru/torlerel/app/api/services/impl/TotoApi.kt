/*
 * Declares the totalizator calls and a helper that turns the user's picked odds into a parameter
 * map, in the shape getToto2 and getToto3 take. getToto returns a Retrofit Call that has not yet
 * run.
 */
package ru.torlerel.app.api.services.impl

import retrofit2.Call

import ru.torlerel.app.api.response.api2.Base2Response
import ru.torlerel.app.api.response.api2.TotoShow2Response
import ru.torlerel.app.api.response.api2.TotoShow2Response.TotoListItem
import ru.torlerel.app.api.response.api2.TotoShow2Response.TotoOdd

interface TotoApi {
    fun getToto2(parameters: HashMap<String, Long>): Base2Response?

    fun getToto3(
        parameters: HashMap<String, Long>,
        hash: String,
        sum: Int
    ): Base2Response?

    fun getToto(
        toto_id: Long?
    ): Call<TotoShow2Response>

    companion object {
        // Items with null selectedOdds are skipped, and each remaining odd adds the key
        // "select[minid]" mapped to its eventid. Odds that share a minid keep only the last one:
        // (minid 5, eventid 10) then (minid 5, eventid 12) give {select[5]=12}.
        fun createTotoParameters(items: ArrayList<TotoListItem>): HashMap<String, Long> {
            val parameters = HashMap<String, Long>()

            val selected = ArrayList<TotoListItem>()
            for (e in items) {
                if (e.selectedOdds != null) {
                    selected.add(e)
                }
            }

            val odds = ArrayList<TotoOdd>()
            for (e in selected) {
                odds.addAll(e.selectedOdds!!)
            }

            for (o in odds) {
                val string = String.format("select[%s]", o.minid)
                parameters[string] = o.eventid
            }
            return parameters
        }
    }
}
