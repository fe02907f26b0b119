/*
 * Runs the Proofy email check synchronously through the Retrofit service, logs any exception
 * thrown and turns it into a null result.
 */
package ru.torlerel.app.api.services.impl

import java.io.IOException

import org.json.JSONException

import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.logException
import ru.torlerel.app.api.response.ProofyResponse
import ru.torlerel.app.api.services.retrofit.ProofyService

class ProofyApiImpl(
    val api: TorlerelApi,
    val service: ProofyService
) : ProofyApi {

    override fun checkEmail(email: String): ProofyResponse? {
        return try {
            // execute() blocks the calling thread, and body() is null for a non-2xx status, so
            // null can also mean an error response.
            service.checkEmail(email).execute().body()
        } catch (e: IOException) {
            logException(e)
            null
        } catch (e: JSONException) {
            logException(e)
            null
        } catch (e: Exception) {
            logException(e)
            null
        }
    }

}
