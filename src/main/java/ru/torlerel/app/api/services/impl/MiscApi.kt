/*
 * Groups separate account and content calls: freebets, promo codes, reading and setting spec, bet
 * games, match results, cashout, rules and search. All but getRulesData return nullable typed
 * responses; getRulesData returns raw bytes and takes a nullable session. Amounts travel as
 * strings.
 */
package ru.torlerel.app.api.services.impl

import ru.torlerel.app.api.response.MatchResultResponse
import ru.torlerel.app.api.response.api2.Base2Response
import ru.torlerel.app.api.response.api2.BetGames2Response
import ru.torlerel.app.api.response.api2.Cashout2Response
import ru.torlerel.app.api.response.api2.Freebet2Response
import ru.torlerel.app.api.response.api2.Search2Response
import ru.torlerel.app.api.response.api2.SetSpec2Response
import ru.torlerel.app.api.response.api2.Spec2Response

interface MiscApi {
    fun getFreebet(): Freebet2Response?
    fun regPromocode(promo: String): Base2Response?
    fun getSpec(): Spec2Response?
    fun setSpec(id: Long, sum: String): SetSpec2Response?
    fun getBetGames(): BetGames2Response?
    fun matchResult(matchid: Long?): MatchResultResponse?
    fun cashout(id: Int, amount: String): Cashout2Response?
    fun getRulesData(session: String?): ByteArray
    fun getSearch(query: String): Search2Response?
}
