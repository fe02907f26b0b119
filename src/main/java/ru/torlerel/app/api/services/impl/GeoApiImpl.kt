/*
 * Fetches the country synchronously and returns its body; any status other than 200, a null body
 * or a thrown exception yields an empty string instead.
 */
package ru.torlerel.app.api.services.impl

import ru.torlerel.app.api.services.retrofit.IGeoApiService

class GeoApiImpl(val service: IGeoApiService) : GeoApi {
    override fun getCountry(): String{
        try {
            val data = service.getCountry().execute()
            if (data.isSuccessful && data.code() == 200) {
                val country = data.body()
                return country ?: ""
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }
}
