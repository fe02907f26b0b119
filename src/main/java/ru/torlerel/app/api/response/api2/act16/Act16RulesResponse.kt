/*
 * Gson maps a rules reply, where data holds a title, body text and a nested summary of fund,
 * period, starting sum, step and winner count.
 */
package ru.torlerel.app.api.response.api2.act16

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal
import ru.torlerel.app.api.response.api2.Base2Response

class Act16RulesResponse : Base2Response() {

    @SerializedName("data")
    var data: RulesData? = null

    class RulesData {
        /**
         * The property is named name but reads the JSON key "title".
         */
        @SerializedName("title")
        var name: String? = null
        @SerializedName("sum")
        var sum: Act16Summary? = null

        @SerializedName("text")
        var text: String? = null

        class Act16Summary {
            @SerializedName("fond")
            var fond: String? = null;
            @SerializedName("period")
            var period: Int? = null
            /**
             * startsum and step are BigDecimal, so Gson parses these JSON numbers without binary
             * floating-point rounding.
             */
            @SerializedName("startsum")
            var startsum: BigDecimal? = null
            @SerializedName("step")
            var step: BigDecimal? = null
            @SerializedName("winers")
            var winers: Int? = null
        }
    }
}
