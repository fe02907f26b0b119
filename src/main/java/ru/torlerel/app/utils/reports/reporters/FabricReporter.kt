/*
 * Reports the same app events to Fabric Answers, using Crashlytics and Answers kits that the
 * constructor installs process-wide with Fabric.with. Answers.getInstance() depends on that
 * registration, so an instance must be constructed before any send method is called. Account
 * events and payment attempts go out as custom events with fixed names. Stakes and completed
 * deposits become purchase events that carry a java.util.Currency, and each of those calls sits in
 * a try block, so any exception drops the event instead of propagating.
 */
package ru.torlerel.app.utils.reports.reporters

import android.app.Application

import com.crashlytics.android.Crashlytics
import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.CustomEvent
import com.crashlytics.android.answers.PurchaseEvent

import io.fabric.sdk.android.Fabric

import java.math.BigDecimal
import java.util.Currency

class FabricReporter(context: Application) : ITorlerelReporter {

    init {
        // Both kits are built into one Fabric instance with debuggable set to true, and that
        // instance is then installed globally.
        val fabric = Fabric.Builder(context).kits(Crashlytics(), Answers()).debuggable(true).build()
        Fabric.with(fabric)
    }

    override fun sendInvite(code: String) {

    }

    override fun sendApiUrl(url: String?) {

    }

    /**
     * Only the event name is sent; login and currency are not attached.
     */
    override fun sendRegistration(login: String, currency: String) {
        Answers.getInstance().logCustom(CustomEvent("reg_TORLEREL"))
    }

    override fun sendLogin(login: String, currency: String) {
        Answers.getInstance().logCustom(CustomEvent("login_TORLEREL"))
    }

    override fun sendRegistrationComplete(login: String, currency: String) {
        Answers.getInstance().logCustom(CustomEvent("comlete_reg_TORLEREL").putCustomAttribute("currency", currency))
    }

    override fun sendIdentification(login: String?, success: Boolean) {
        // Success and failure are told apart by two event names, not by an attribute.
        Answers.getInstance().logCustom(CustomEvent(if (success) "identification_TORLEREL" else "identification_failed_TORLEREL"))
    }

    override fun sendStake(sport_id: Long, live: Boolean, sum: BigDecimal, currency: String?) {
        try {
            // Currency.getInstance throws for a null currency or for a code that is not ISO 4217,
            // such as "XYZ"; the catch then discards the whole purchase event. The sport id
            // becomes the item name, and live picks the item type "live" or "line".
            Answers.getInstance().logPurchase(PurchaseEvent()
                    .putCurrency(Currency.getInstance(currency))
                    .putItemPrice(sum)
                    .putItemName(sport_id.toString())
                    .putItemType(if (live) "live" else "line"))
        } catch (e: Exception) { }
    }

    override fun sendExpress(sum: BigDecimal, currency: String?) {
        try {
            // Same as sendStake but without an item name; the bet kind is given only as the item
            // type "express".
            Answers.getInstance().logPurchase(PurchaseEvent()
                    .putCurrency(Currency.getInstance(currency))
                    .putItemPrice(sum)
                    .putItemType("express"))
        } catch (e: Exception) { }
    }

    override fun sendSystem(sum: BigDecimal, currency: String?) {
        try {
            Answers.getInstance().logPurchase(PurchaseEvent()
                    .putCurrency(Currency.getInstance(currency))
                    .putItemPrice(sum)
                    .putItemType("system"))
        } catch (e: Exception) { }
    }

    override fun sendPayTry(login: String, method: String, sum: BigDecimal) {
        // The BigDecimal sum is attached as a numeric custom attribute along with login and
        // method.
        Answers.getInstance().logCustom(CustomEvent("paytry_TORLEREL")
                .putCustomAttribute("login", login)
                .putCustomAttribute("method", method)
                .putCustomAttribute("sum", sum))
    }

    override fun sendPayCompleted(login: String, method: String, sum: BigDecimal, currency: String?) {
        try {
            // Login travels as a custom attribute; the payment method is not included in this
            // event.
            Answers.getInstance().logPurchase(PurchaseEvent()
                    .putCustomAttribute("login", login)
                    .putItemPrice(sum)
                    .putCurrency(Currency.getInstance(currency)))
        } catch (e: Exception) { }
    }

    override fun sendWithdraw(login: String, method: String, sum: BigDecimal) {
        // Here the withdrawal sum is sent as given, without changing its sign.
        Answers.getInstance().logCustom(CustomEvent("withdrawal_TORLEREL")
                .putCustomAttribute("login", login)
                .putCustomAttribute("method", method)
                .putCustomAttribute("sum", sum))
    }

    override fun sendSetEmail(login: String, email: String, success: Boolean, reason: String?) {

    }

    override fun sendChangeEmail(login: String, email: String, success: Boolean, reason: String?) {

    }

}
