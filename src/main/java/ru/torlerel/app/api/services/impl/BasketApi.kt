/*
 * Bet basket operations that each return a parsed response, or null. Adding, removing and clearing
 * return the updated basket, while bet placement (fast, bonus, free bet, single, express and
 * system) returns only the base response.
 */
package ru.torlerel.app.api.services.impl

import ru.torlerel.app.api.response.api2.Base2Response
import ru.torlerel.app.api.response.api2.Basket2Response

interface BasketApi {
    fun getBasket(): Basket2Response?
    fun getBasketResponse(): Basket2Response?
    fun addToBasket(sport_id: Long, apid: String, value: Double, live: Boolean, sum: String): Basket2Response?
    fun makeFastBet(sport_id: Long, apid: String, value: Double, live: Boolean, sum: String): Base2Response?
    fun makeFastBetBonus(sport_id: Long, apid: String, value: Double, live: Boolean, sum: String, bonus_id: Int): Base2Response?
    fun makeFastBetFreeBet(sport_id: Long?, apid: String, value: Double?, live: Boolean, sum: String): Base2Response?
    fun makeSingleBet(values: Map<String, String>): Base2Response?
    fun removeFromBasket(apid: String, value: Double?, live: Boolean): Basket2Response?
    fun makeBetExpress(sum: String): Base2Response?
    fun makeBetSystem(sum: String, system_id: String): Base2Response?
    fun clearBasket(): Basket2Response?
}
