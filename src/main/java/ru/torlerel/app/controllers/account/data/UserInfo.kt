/*
 * UserInfo keeps an account's profile fields as nullables and persists them in SharedPreferences
 * under the private keys through the save, load and clear overrides. save and clear only stage
 * changes on the editor they receive and never apply or commit it, so the caller must do that.
 * load copies back only the keys that exist, and from merges another instance into this one.
 */
package ru.torlerel.app.controllers.account.data

import android.content.SharedPreferences
import ru.torlerel.app.controllers.account.data.common.PreferenceSavableImpl
import ru.torlerel.app.controllers.account.data.common.putBooleanNotNull
import ru.torlerel.app.controllers.account.data.common.putIntNotNull
import ru.torlerel.app.controllers.account.data.common.putLongNotNull
import ru.torlerel.app.controllers.account.data.common.putStringNotNull

/**
 * A null field means the value is unknown. emailActionType and prevEmailChangesTime default to 0
 * instead, so an instance built with only some arguments still carries 0 for those two fields.
 */
@Suppress("MemberVisibilityCanBePrivate")
class UserInfo(
    var login: String? = null,
    var vip: Boolean? = null,
    var firstName: String? = null,
    var lastName: String? = null,
    var cache: Boolean? = null,
    var phoneNumber: String? = null,
    var email: String? = null,
    var isActivationNeed: Boolean? = null,
    var emailApprove: Boolean? = null,
    var emailActionType: Int? = 0,
    var prevEmailChangesTime: Long? = 0
) : PreferenceSavableImpl() {

    /**
     * These strings are the stored keys, and several differ from the property names. Renaming one
     * orphans values saved under the old key, because load skips keys it cannot find.
     */
    private companion object {
        private val KEY_LOGIN = "login"
        private val KEY_VIP = "vip"
        private val KEY_FIRSTNAME = "first_name"
        private val KEY_LASTNAME = "last_name"
        private val KEY_CACHE = "cache"
        private val KEY_PHONE = "phone"
        private val KEY_EMAIL = "email"
        private val KEY_IS_ACTIVATION_NEED = "pd_activation_need"
        private val KEY_EMAIL_APPROVED = "email_approve"
        private val KEY_EMAIL_ACTION_TYPE = "action_type"
        private val KEY_PREV_EMAIL_CHANGES = "prev_email_change"
    }

    /**
     * Each field goes through the matching NotNull helper for its type. The Int and Long fields
     * use their own helpers, so the stored type stays the same as the type load reads with getInt
     * and getLong.
     */
    override fun save(editor: SharedPreferences.Editor) {
        editor.putStringNotNull(KEY_LOGIN, login)

        editor.putStringNotNull(KEY_FIRSTNAME, firstName)
        editor.putStringNotNull(KEY_LASTNAME, lastName)

        editor.putBooleanNotNull(KEY_VIP, vip)
        editor.putBooleanNotNull(KEY_CACHE, cache)
        editor.putStringNotNull(KEY_PHONE, phoneNumber)
        editor.putStringNotNull(KEY_EMAIL, email)
        editor.putBooleanNotNull(KEY_IS_ACTIVATION_NEED, isActivationNeed)
        editor.putBooleanNotNull(KEY_EMAIL_APPROVED, emailApprove)
        editor.putIntNotNull(KEY_EMAIL_ACTION_TYPE, emailActionType)
        editor.putLongNotNull(KEY_PREV_EMAIL_CHANGES, prevEmailChangesTime)
    }

    override fun load(preferences: SharedPreferences) {
        // The contains checks keep a missing key from turning a null field into the getter's
        // default ("" or false). Missing keys leave the field exactly as it was.
        if (preferences.contains(KEY_LOGIN)) {
            login = preferences.getString(KEY_LOGIN, "")
        }

        if (preferences.contains(KEY_FIRSTNAME)) {
            firstName = preferences.getString(KEY_FIRSTNAME, "")
        }

        if (preferences.contains(KEY_LASTNAME)) {
            lastName = preferences.getString(KEY_LASTNAME, "")
        }

        if (preferences.contains(KEY_VIP)) {
            vip = preferences.getBoolean(KEY_VIP, false)
        }

        if (preferences.contains(KEY_CACHE)) {
            cache = preferences.getBoolean(KEY_CACHE, false)
        }

        if (preferences.contains(KEY_PHONE)) {
            phoneNumber = preferences.getString(KEY_PHONE, "")
        }

        if (preferences.contains(KEY_EMAIL)) {
            email = preferences.getString(KEY_EMAIL, "")
        }

        if (preferences.contains(KEY_IS_ACTIVATION_NEED)) {
            isActivationNeed = preferences.getBoolean(KEY_IS_ACTIVATION_NEED, false)
        }

        if (preferences.contains(KEY_EMAIL_APPROVED)) {
            emailApprove = preferences.getBoolean(KEY_EMAIL_APPROVED, false)
        }

        if (preferences.contains(KEY_EMAIL_ACTION_TYPE)) {
            emailActionType = preferences.getInt(KEY_EMAIL_ACTION_TYPE, 0)
        }

        if (preferences.contains(KEY_PREV_EMAIL_CHANGES)) {
            prevEmailChangesTime = preferences.getLong(KEY_PREV_EMAIL_CHANGES, 0)
        }

    }

    /**
     * After clear, every field is null, including emailActionType and prevEmailChangesTime, which
     * start at 0 in a new instance. A later from() call then takes any non-null value from its
     * argument.
     */
    override fun clear(editor: SharedPreferences.Editor) {
        editor.remove(KEY_LOGIN)
        editor.remove(KEY_FIRSTNAME)
        editor.remove(KEY_LASTNAME)
        editor.remove(KEY_VIP)
        editor.remove(KEY_CACHE)
        editor.remove(KEY_PHONE)
        editor.remove(KEY_EMAIL)
        editor.remove(KEY_IS_ACTIVATION_NEED)
        editor.remove(KEY_EMAIL_APPROVED)
        editor.remove(KEY_EMAIL_ACTION_TYPE)
        editor.remove(KEY_PREV_EMAIL_CHANGES)

        login = null
        firstName = null
        lastName = null
        vip = null
        cache = null
        phoneNumber = null
        email = null
        isActivationNeed = null
        emailApprove = null
        emailActionType = null
        prevEmailChangesTime = null
    }

    /**
     * Each non-null field of info replaces the current value, and each null field keeps it. This
     * instance is returned for chaining. For example, if this.emailActionType is 3, merging
     * UserInfo(login = "a") sets login to "a" and emailActionType to 0, because the argument's
     * default is 0 rather than null.
     */
    fun from(info: UserInfo): UserInfo {
        login = info.login ?: login
        vip = info.vip ?: vip

        firstName = info.firstName ?: firstName
        lastName = info.lastName ?: lastName
        cache = info.cache ?: cache
        phoneNumber = info.phoneNumber ?: phoneNumber
        email = info.email ?: email
        isActivationNeed = info.isActivationNeed ?: isActivationNeed
        emailApprove = info.emailApprove ?: emailApprove
        emailActionType = info.emailActionType ?: emailActionType
        prevEmailChangesTime = info.prevEmailChangesTime ?: prevEmailChangesTime
        return this
    }
}
