/*
 * Gson model for a paged transaction history reply. The top-level object carries a data block with
 * page and item counts, a list of transaction entries and a separate list of bonus entries, each
 * part nullable.
 */
package ru.torlerel.app.api.response

import com.google.gson.annotations.SerializedName
import ru.torlerel.app.api.response.api2.Base2Response

/**
 * Every constructor parameter here and in the nested classes has a default, so Kotlin emits a
 * no-argument constructor, and any key missing from the JSON leaves its field null.
 */
data class TransactionHistoryResponse(
        @SerializedName("data")
        var data: TransactHistoryData? = null
) : Base2Response() {
        data class TransactHistoryData(
                @SerializedName("pages")
                var pages: Int? = null,

                @SerializedName("cnt")
                var count: Int? = null,

                @SerializedName("list")
                var list: ArrayList<TransactionHistoryItem>? = null,

                @SerializedName("bonuses")
                var bonuses: ArrayList<TransactionBonusesHistoryItem>? = null
        )

        /**
         * The JSON key "data" fills date here, not a nested object as at the top level.
         */
        data class TransactionHistoryItem(
                @SerializedName("id")
                var id: Int? = null,

                @SerializedName("data")
                var date: Long? = null,

                @SerializedName("status")
                var status: String? = null,

                @SerializedName("descr")
                var description: String? = null,

                @SerializedName("sum")
                var sum: Int? = null,

                @SerializedName("type")
                var type: String? = null,

                @SerializedName("info")
                    var info: String? = null,

                @SerializedName("L2L")
                var l2l: Boolean? = null

                )

        /**
         * bonusSum is read as a Float, unlike the Int sum of a transaction entry, so fractional
         * amounts survive parsing.
         */
        data class TransactionBonusesHistoryItem(
                @SerializedName("timestamp")
                var timestamp: Long? = null,

                @SerializedName("name")
                var bonusName: String? = null,

                @SerializedName("sum")
                var bonusSum: Float? = null
        )
}
