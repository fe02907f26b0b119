/*
 * Describes the JSON body of an auth reply for Gson: the "data" object fills an AuthDetail, whose
 * many fields sit in BaseAuthDetail so that AuthDetailNew can share them and differ only in how
 * "bonuses" is shaped. Every field is a nullable var with a @SerializedName key, so a key missing
 * from the JSON leaves null rather than failing, and nested action and bonus entries are inner
 * classes holding their own fields.
 */
package ru.torlerel.app.api.response.api2

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.math.BigDecimal

class Auth2Response : Base2Response() {

    @SerializedName("data")
    lateinit var data: AuthDetail

    open class BaseAuthDetail {

        @SerializedName("a")
        var a: Int? = null

        @SerializedName("l")
        var l: String? = null

        @SerializedName("s")
        var s: BigDecimal? = null

        @SerializedName("b")
        var b: BigDecimal? = null

        @SerializedName("t")
        var t: String? = null

        @SerializedName("ln")
        var ln: String? = null

        @SerializedName("v1")
        var v1: BigDecimal? = null

        @SerializedName("v2")
        var v2: BigDecimal? = null

        @SerializedName("v3")
        var v3: BigDecimal? = null

        @SerializedName("v4")
        var v4: BigDecimal? = null

        @SerializedName("cur")
        var cur: String? = null

        @SerializedName("b2")
        var b2: BigDecimal? = null

        @SerializedName("b3")
        var b3: BigDecimal? = null

        @SerializedName("b4")
        var b4: BigDecimal? = null

        @SerializedName("e")
        var e: String? = null

        @SerializedName("cs")
        var cs: String? = null

        @SerializedName("cps")
        var cps: String? = null

        @SerializedName("accept_txt")
        var accept_txt: String? = null

        /**
         * The JSON key is singular, but its value is read as an array of AuthAction objects.
         */
        @SerializedName("action")
        var actions: ArrayList<AuthAction>? = null

        @SerializedName("pd_activation_need")
        var isActivationNeed: Boolean? = null

        @SerializedName("email_approve")
        var emailApprove: Int? = null

        @SerializedName("fn")
        var fn: String? = null

        @SerializedName("message")
        var message: String? = null

        @SerializedName("vip")
        var vip: Int? = null

        @SerializedName("curid")
        var curid: Int? = null

        @SerializedName("session")
        var session: String? = null

        @SerializedName("decimals")
        var decimals: Int? = null

        @SerializedName("cntr")
        var cntr: String? = null


    }

    /**
     * Takes "bonuses" as a JSON array of bonus items.
     */
    class AuthDetail : BaseAuthDetail() {
        @SerializedName("bonuses")
        var bonuses: ArrayList<AuthBonusItem>? = null
    }

    /**
     * Same fields, but "bonuses" comes as a JSON object whose string keys map to bonus items.
     */
    class AuthDetailNew : BaseAuthDetail() {
        @SerializedName("bonuses")
        var bonuses: java.util.HashMap<String, AuthBonusItem>? = null
    }

    inner class AuthBonusItem : Serializable {

        @SerializedName("bonus_id")
        var bonus_id: Int? = null

        @SerializedName("title")
        var title: String? = null

        @SerializedName("min_koef")
        var min_koef: BigDecimal? = null

        /**
         * Filled from "min_koef_cnt"; the annotation, not the Kotlin name, sets the key.
         */
        @SerializedName("min_koef_cnt")
        var min_moef_cnt: Int? = null

        @SerializedName("domain")
        var domain: String? = null

        @SerializedName("summ")
        var summ: BigDecimal? = null
    }

    /**
     * As an inner class, each instance keeps a reference to its enclosing Auth2Response.
     */
    inner class AuthAction {

        @SerializedName("action")
        var action: String? = null

        @SerializedName("data")
        var data: String? = null

        @SerializedName("status")
        var status: Int? = null

    }
}
