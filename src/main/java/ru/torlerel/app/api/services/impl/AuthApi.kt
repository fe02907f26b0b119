/*
 * Authentication and account recovery calls that each return a parsed response, or null. They
 * cover login, password change, code-based and SMS-based recovery, and registration with a
 * currency, an optional promo code and an optional email.
 */
package ru.torlerel.app.api.services.impl

import ru.torlerel.app.api.response.api2.Auth2Response
import ru.torlerel.app.api.response.api2.ChangePassword2Response
import ru.torlerel.app.api.response.api2.PasswordRecovery2Response
import ru.torlerel.app.api.response.api2.Registration2Response
import ru.torlerel.app.api.response.api2.passwordrecovery.Recover2Response
import ru.torlerel.app.api.response.api2.passwordrecovery.RecoverSms2Response

interface AuthApi {
    fun auth(login: String, password: String): Auth2Response?
    fun changePassword(old_pass: String, new_pass: String): ChangePassword2Response?
    fun recover(code: String, phone: String): Recover2Response?
    fun recoverPassword(kind: String, data: String): PasswordRecovery2Response?
    fun recoverSms(phone: String, smsCode: String, password: String, passwordRetype: String): RecoverSms2Response?
    fun register(phone: String, currency: Int, promo: String?, email: String? = null): Registration2Response?
}
