package ru.torlerel.app.api.services.impl

import com.crashlytics.android.Crashlytics
import java.io.IOException
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Response
import ru.torlerel.app.api.logException
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.response.TransactionHistoryResponse
import ru.torlerel.app.api.response.api2.Base2Response
import ru.torlerel.app.api.response.api2.referrals.ReferralsPercentageResponse
import ru.torlerel.app.api.services.retrofit.ITorlerelAPI2WithSession

// Fetches the referral deposit bonuses and the transaction history, retries once
// after re-authorisation, and maps error responses to responses carrying an error object.
class UserApiImpl(
  private val service: ITorlerelAPI2WithSession,
  private val api: TorlerelApi
): UserApi {

  companion object {
    val RESPONSE_CODE_OK = 200
    val RESPONSE_CODE_WRONG_SESSION = 203
    val RESPONSE_CODE_NOT_AUTHORIZED = 401
    val RESPONSE_CODE_FORBIDDEN = 403
    val RESPONSE_CODE_GENERIC_ERROR = 208
  }

  override fun getReferralDepositBonuses(user_id: String): ReferralsPercentageResponse? {
    fun parse(response: Response<ReferralsPercentageResponse>?): ReferralsPercentageResponse? {
      val code = if (response == null) -1 else response.code()
      var data: ReferralsPercentageResponse? = null

      if (code == RESPONSE_CODE_OK) {
        data = response?.body() as? ReferralsPercentageResponse
      } else if (code == RESPONSE_CODE_WRONG_SESSION) {
        // newInstance needs an accessible no-argument constructor. Otherwise it throws, and the
        // catch-all returns null.
        data = ReferralsPercentageResponse::class.java.newInstance()

        val error_obj = Base2Response.ErrorObject()
        error_obj.err_code = RESPONSE_CODE_WRONG_SESSION
        error_obj.err_desc = ""
        data.error = error_obj
      } else if (code == RESPONSE_CODE_GENERIC_ERROR) {

        // The body is read through Base2Response here. If it is not one, the description falls
        // back to an empty string, but the 208 code is still reported.
        val base2Response = response?.body() as? Base2Response
        val errorDescription = base2Response?.error?.err_desc ?: ""
        data = ReferralsPercentageResponse::class.java.newInstance()

        val error_obj = Base2Response.ErrorObject()
        error_obj.err_code = RESPONSE_CODE_GENERIC_ERROR
        error_obj.err_desc = errorDescription
        data.error = error_obj


      } else {
        // A null response yields code -1 and lands here. With no error body the result stays null,
        // the same as a transport failure.
        val error = response?.errorBody()?.string()
        if (error != null) {
          // A non-JSON error body throws JSONException, which is caught below and turns into a
          // null result.
          val errorJson = JSONObject(error)
          if (errorJson.has("error")
            && errorJson.getJSONObject("error").has("err_code")
            && errorJson.getJSONObject("error").has("err_desc")) {
            val err_code = errorJson.getJSONObject("error").getInt("err_code")
            val err_descr = errorJson.getJSONObject("error").getString("err_desc")
            data = ReferralsPercentageResponse::class.java.newInstance()

            val error_obj = Base2Response.ErrorObject()
            error_obj.err_code = err_code
            error_obj.err_desc = err_descr
            data.error = error_obj
          } else {
            data = ReferralsPercentageResponse::class.java.newInstance()

            val error_obj = Base2Response.ErrorObject()
            // When the error body has no usable error object, the HTTP status becomes err_code. A
            // plain 401 or 403 status can therefore trigger the re-authorisation retry below.
            error_obj.err_code = code
            error_obj.err_desc = ""
            data.error = error_obj
          }
        }
      }
      return data
    }

    return try {
      var data = parse(service.percentage(user_id).execute())
      // Only 401 and 403 err_code values from the parsed error object trigger a retry, and only
      // when a login is known. A 203 is returned to the caller without a retry.
      if (api.login != null && (data?.error?.err_code == RESPONSE_CODE_NOT_AUTHORIZED
          || data?.error?.err_code == RESPONSE_CODE_FORBIDDEN)) {
        api.invalidateAuth()
        // retry once with the refreshed session
        data = parse(service.percentage(user_id).execute())
      }
      data
    } catch (e: IOException) {
      // I/O failures are only printed and logged as a breadcrumb, not passed to logException.
      e.printStackTrace()
      Crashlytics.log("io exception")
      null
    } catch (e: JSONException) {
      logException(e)
      null
    } catch (e: java.lang.Exception) {
      logException(e)
      null
    }
  }

  override fun getTransactionsHistory(offset: Int): TransactionHistoryResponse? {
    fun parse(response: Response<TransactionHistoryResponse>?): TransactionHistoryResponse? {
      val code = if (response == null) -1 else response.code()
      var data: TransactionHistoryResponse? = null

      if (code == RESPONSE_CODE_OK) {
        data = response?.body() as? TransactionHistoryResponse
      } else if (code == RESPONSE_CODE_WRONG_SESSION) {
        data = TransactionHistoryResponse::class.java.newInstance()

        val error_obj = Base2Response.ErrorObject()
        error_obj.err_code = RESPONSE_CODE_WRONG_SESSION
        error_obj.err_desc = ""
        data.error = error_obj
      } else if (code == RESPONSE_CODE_GENERIC_ERROR) {
        val base2Response = response?.body() as? Base2Response
        val errorDescription = base2Response?.error?.err_desc ?: ""
        data = TransactionHistoryResponse::class.java.newInstance()

        val error_obj = Base2Response.ErrorObject()
        error_obj.err_code = RESPONSE_CODE_GENERIC_ERROR
        error_obj.err_desc = errorDescription
        data.error = error_obj
      } else {
        val error = response?.errorBody()?.string()
        if (error != null) {
          // The same rules apply as in getReferralDepositBonuses. A non-JSON error body makes the
          // whole call return null.
          val errorJson = JSONObject(error)
          if (errorJson.has("error")
            && errorJson.getJSONObject("error").has("err_code")
            && errorJson.getJSONObject("error").has("err_desc")) {
            val err_code = errorJson.getJSONObject("error").getInt("err_code")
            val err_descr = errorJson.getJSONObject("error").getString("err_desc")
            data = TransactionHistoryResponse::class.java.newInstance()

            val error_obj = Base2Response.ErrorObject()
            error_obj.err_code = err_code
            error_obj.err_desc = err_descr
            data.error = error_obj
          } else {
            data = TransactionHistoryResponse::class.java.newInstance()

            val error_obj = Base2Response.ErrorObject()
            error_obj.err_code = code
            error_obj.err_desc = ""
            data.error = error_obj
          }
        }
      }
      return data
    }

    return try {
      var data = parse(service.transactionHistory(offset).execute())
      if (api.login != null && (data?.error?.err_code == RESPONSE_CODE_NOT_AUTHORIZED
          || data?.error?.err_code == RESPONSE_CODE_FORBIDDEN)) {
        api.invalidateAuth()
        // retry once with the refreshed session
        data = parse(service.transactionHistory(offset).execute())
      }
      data
    } catch (e: IOException) {
      e.printStackTrace()
      Crashlytics.log("io exception")
      null
    } catch (e: JSONException) {
      logException(e)
      null
    } catch (e: java.lang.Exception) {
      logException(e)
      null
    }
  }

}
