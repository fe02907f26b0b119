/*
 * Declares one identification submission carrying contact details, two page strings and a call
 * type.
 */
package ru.torlerel.app.api.services.impl

import ru.torlerel.app.api.response.olimpbet.IdentificationResponse

interface TorlerelBetApi {
    fun postIdentification(phone: String, name: String, email: String, page1: String, page2: String, skype: String?, login: String?, idCallType: String): IdentificationResponse?
}
