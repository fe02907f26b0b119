/*
 * Builds the Retrofit Gson converter factory, registering custom deserializers that post-process
 * several response types after a normal parse. Each deserializer parses with its own plain Gson(),
 * which has none of these adapters, and then fixes up the result. Fix-ups include pushing parent
 * values down into child items, dropping entries without an id, and defaulting missing values. The
 * auth detail adapter tries three JSON shapes in turn and maps the two fallback shapes onto
 * AuthDetail through the convert overloads. Every call to createGsonFactory builds a fresh builder
 * and Gson instance.
 */
@file:JvmName("GsonConverter")

package ru.torlerel.app.api.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import retrofit2.converter.gson.GsonConverterFactory
import ru.torlerel.app.api.response.api2.Auth2Response
import ru.torlerel.app.api.response.api2.Favorites2Response
import ru.torlerel.app.api.response.api2.History2Response
import ru.torlerel.app.api.response.api2.Matches2Response
import ru.torlerel.app.api.response.api2.Slice2Response
import ru.torlerel.app.api.response.api2.Stakes2Response
import java.lang.reflect.Type
import java.util.ArrayList

var TAG = "GsonConveter"
    private set

fun createGsonFactory(): GsonConverterFactory {
    val gsonBuilder = GsonBuilder()
    gsonBuilder.registerTypeAdapter(
        Matches2Response::class.java,
        JsonDeserializer<Matches2Response> { json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext? ->
            val response: Matches2Response =
                Gson().fromJson<Matches2Response>(json, typeOfT)
            if (response != null) {
                if (response.data != null && response.data!!.it != null) {
                    val it = response.data!!.it!!
                    // Each item in data.it receives the sid, sn and n values of the enclosing data
                    // through setSport, so items can be used without their parent.
                    it.forEach { item ->
                        item
                            .setSport(
                                response.data!!.sid, response.data!!.sn,
                                response.data!!.n
                            )
                    }
                }
            }
            response
        })
    gsonBuilder.registerTypeAdapter(
        Slice2Response::class.java,
        JsonDeserializer<Slice2Response> { json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext? ->
            val response: Slice2Response =
                Gson().fromJson<Slice2Response>(json, typeOfT)
            if (response != null) {
                if (response.champs != null) {
                    val champs = response.champs

                    // Walks three levels, champs to it to it, and sets each odd's sport_id to the
                    // sid of the match that holds it; any level whose list is null is skipped.
                    champs?.forEach { champ ->
                        if (champ.it != null) {
                            val matches = champ.it!!

                            matches.forEach { match ->
                                if (match.it != null) {
                                    val odds = match.it!!

                                    odds.forEach { odd ->
                                        odd.sport_id = match.sid
                                    }
                                }
                            }
                        }
                    }
                }
            }
            response
        })
    gsonBuilder.registerTypeAdapter(
        Stakes2Response::class.java,
        JsonDeserializer<Stakes2Response?> { json, typeOfT, context ->
            val stakesResponse =
                Gson().fromJson<Stakes2Response?>(json, typeOfT)
            if (stakesResponse != null) {
                if (stakesResponse.data != null && stakesResponse.data!!.it != null) {
                    val data = stakesResponse.data

                    // Every stake in every list under data.it gets data.sid as its sport_id.
                    data?.it?.forEach { stakeList ->
                        if (stakeList.i != null) {
                            val items = stakeList.i

                            items?.forEach { stake ->
                                stake.sport_id = stakesResponse.data!!.sid
                            }
                        }
                    }
                }
                if (stakesResponse.data != null && stakesResponse.data!!.it != null) {
                    val data = stakesResponse.data!!

                    // Lists with a null id are dropped only after sport_id has been copied, and
                    // data.it is replaced by a new ArrayList; for example, lists with ids [5,
                    // null, 7] become [5, 7].
                    data.it = ArrayList(data.it!!.filter { stakeList -> stakeList.id != null })
                }
            }
            stakesResponse
        })
    gsonBuilder.registerTypeAdapter(
        Favorites2Response.FavoriteItem::class.java,
        JsonDeserializer<Favorites2Response.FavoriteItem> { json, typeOfT, context ->
            val item: Favorites2Response.FavoriteItem =
                Gson().fromJson<Favorites2Response.FavoriteItem>(json, typeOfT)
            if (item != null) {
                try {
                    // sport_id is turned into the numeric sid: "12" gives 12, a null sport_id
                    // gives 0, and a non-numeric value such as "abc" throws NumberFormatException,
                    // which also gives 0.
                    item.sid = item.sport_id?.toLong() ?: 0
                } catch (e: NumberFormatException) {
                    item.sid = 0
                }
            }
            item
        })
    gsonBuilder.registerTypeAdapter(
        Auth2Response.AuthDetail::class.java,
        JsonDeserializer<Auth2Response.AuthDetail> { json: JsonElement?, typeOfT, context ->
            // Falls back to the older auth formats when the current one does not parse
            val props: Auth2Response.AuthDetail = try {
                Gson().fromJson<Auth2Response.AuthDetail>(
                    json,
                    typeOfT
                )
            } catch (e1: JsonParseException) {
                try {
                    // Second attempt: the AuthDetailNew shape, copied into AuthDetail by the
                    // matching convert overload.
                    val newProps: Auth2Response.AuthDetailNew = Gson().fromJson<Auth2Response.AuthDetailNew>(
                        json,
                        Auth2Response.AuthDetailNew::class.java
                    )
                    val oldProps = convert(newProps)
                    oldProps
                } catch (e2: JsonParseException) {
                    // Last attempt: the BaseAuthDetail shape. If this parse also fails, its
                    // exception is not caught here and leaves the deserializer.
                    val baseProps: Auth2Response.BaseAuthDetail = Gson().fromJson<Auth2Response.BaseAuthDetail>(
                        json,
                        Auth2Response.BaseAuthDetail::class.java
                    )
                    val oldProps = convert(baseProps)
                    oldProps
                }
            }
            props
        })
    gsonBuilder.registerTypeAdapter(
        History2Response::class.java,
        JsonDeserializer<History2Response?> { json: JsonElement?, typeOfT, context ->
            val data: History2Response? =
                Gson().fromJson<History2Response?>(json, typeOfT)
            // Any bet entry with no true_bet_id takes bet_id instead, so callers can read
            // true_bet_id the same way for every entry; if bet_id is also null, the field stays
            // null.
            if (data?.data != null && data.data!!.bet_list != null) {
                data.data!!.bet_list!!.forEach { item ->
                    if (item.true_bet_id == null) {
                        item.true_bet_id = item.bet_id
                    }
                }
            }
            data
        }
    )
    // The custom adapters apply only to the exact classes they were registered for.
    return GsonConverterFactory.create(gsonBuilder.create())
}

/**
 * Copies each shared field from the base shape onto a new AuthDetail by plain assignment; bonuses
 * are always set to an empty list rather than left null.
 */
fun convert(props: Auth2Response.BaseAuthDetail): Auth2Response.AuthDetail {
    val newProps = Auth2Response.AuthDetail()
    newProps.session = props.session
    newProps.message = props.message
    newProps.l = props.l
    newProps.fn = props.fn
    newProps.ln = props.ln
    newProps.s = props.s
    newProps.cntr = props.cntr
    newProps.b = props.b
    newProps.b2 = props.b2
    newProps.b3 = props.b3
    newProps.b4 = props.b4
    newProps.e = props.e
    newProps.t = props.t
    newProps.cur = props.cur
    newProps.curid = props.curid
    newProps.v1 = props.v1
    newProps.v2 = props.v2
    newProps.v3 = props.v3
    newProps.v4 = props.v4
    newProps.decimals = props.decimals
    newProps.vip = props.vip
    newProps.cs = props.cs
    newProps.a = props.a
    newProps.cps = props.cps
    newProps.actions = props.actions
    newProps.bonuses = ArrayList()
    return newProps
}


fun convert(props: Auth2Response.AuthDetailNew): Auth2Response.AuthDetail {
    val newProps = Auth2Response.AuthDetail()
    newProps.session = props.session
    newProps.message = props.message
    newProps.l = props.l
    newProps.fn = props.fn
    newProps.ln = props.ln
    newProps.s = props.s
    newProps.cntr = props.cntr
    newProps.b = props.b
    newProps.b2 = props.b2
    newProps.b3 = props.b3
    newProps.b4 = props.b4
    newProps.e = props.e
    newProps.t = props.t
    newProps.cur = props.cur
    newProps.curid = props.curid
    newProps.v1 = props.v1
    newProps.v2 = props.v2
    newProps.v3 = props.v3
    newProps.v4 = props.v4
    newProps.decimals = props.decimals
    newProps.vip = props.vip
    newProps.cs = props.cs
    newProps.a = props.a
    newProps.cps = props.cps
    newProps.actions = props.actions
    // The keyed bonuses are flattened to a list of their map values in the map's iteration order;
    // a null map gives an empty list, so bonuses is never null.
    newProps.bonuses = if (props.bonuses != null) ArrayList(props.bonuses!!.values) else ArrayList()
    return newProps
}
