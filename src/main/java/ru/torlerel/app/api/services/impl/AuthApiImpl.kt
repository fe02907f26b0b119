/*
 * Wraps blocking Retrofit calls for login, registration, password change and password recovery,
 * and turns each HTTP outcome into a typed response object or null. Each method runs one
 * synchronous call on either the sessionless service or sessionService, then maps the status. A
 * 200 returns the parsed body, 203 and 208 build a fresh response that carries only an error
 * object, and any other status is read from the error body as JSON. Network, JSON and other
 * exceptions are logged and become null, so callers must treat null as "no usable answer". Only
 * changePassword touches shared state: it stores the new password on api after a reported success.
 */
package ru.torlerel.app.api.services.impl

import java.io.IOException
import java.util.UUID

import org.json.JSONException
import org.json.JSONObject

import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.logException
import ru.torlerel.app.api.response.api2.Auth2Response
import ru.torlerel.app.api.response.api2.Base2Response
import ru.torlerel.app.api.response.api2.ChangePassword2Response
import ru.torlerel.app.api.response.api2.PasswordRecovery2Response
import ru.torlerel.app.api.response.api2.Registration2Response
import ru.torlerel.app.api.response.api2.passwordrecovery.Recover2Response
import ru.torlerel.app.api.response.api2.passwordrecovery.RecoverSms2Response
import ru.torlerel.app.api.services.retrofit.ITorlerelAPI2
import ru.torlerel.app.api.services.retrofit.ITorlerelAPI2WithSession

/**
 * Callers tell failures apart by the error object on the returned response, whose err_code holds
 * either the server's own code or the HTTP status when no code could be read.
 */
class AuthApiImpl(val api: TorlerelApi, val service: ITorlerelAPI2, val sessionService: ITorlerelAPI2WithSession) : AuthApi
{
	override fun auth(login: String, password: String): Auth2Response?
	{
		try
		{
			// execute() blocks the calling thread until the server replies, so this method must
			// run on a thread that is allowed to wait.
			val response = service.auth(login, password).execute()

			if (response == null)
			{
				return null
			}
			else
			{
				if (response.code() == 200)
				{
					return response.body()
				}
				else if (response.code() == 203)
				{
					// For 203 the body is ignored and a blank instance is built by reflection
					// through the no-argument constructor, carrying err_code 203 and an empty
					// err_desc.
					return Auth2Response::class.java.newInstance().apply { error = Base2Response.ErrorObject().apply {err_code = 203; err_desc = ""} } as Auth2Response
				}
				else if (response.code() == 208)
				{
					// Retrofit treats 208 as a success status, so body() is parsed. Its err_desc
					// is kept when present, with an empty string as fallback, while err_code is
					// forced to 208.
					return Auth2Response::class.java.newInstance().apply { error = Base2Response.ErrorObject().apply {err_code = 208; err_desc = response.body()?.error?.err_desc ?: ""} } as Auth2Response
				}
				else
				{
					// A missing error body ends the call with null. The body text is read once
					// here, and text that is not JSON throws JSONException, which the catch below
					// turns into null.
					val json = JSONObject(response.errorBody()?.string() ?: return null)
					// Both keys must be present inside "error". For example, a 400 with
					// {"error":{"err_code":5,"err_desc":"x"}} yields err_code 5 and err_desc "x",
					// while a 400 whose error object lacks err_desc yields err_code 400 and an
					// empty err_desc.
					return if (json.has("error") && json.getJSONObject("error").has("err_code") && json.getJSONObject("error").has("err_desc"))
					{
						Auth2Response::class.java.newInstance().apply { error = Base2Response.ErrorObject().apply {err_code = json.getJSONObject("error").getInt("err_code"); err_desc = json.getJSONObject("error").getString("err_desc")} } as Auth2Response
					}
					else
					{
						Auth2Response::class.java.newInstance().apply { error = Base2Response.ErrorObject().apply {err_code = response.code(); err_desc = ""} } as Auth2Response
					}
				}
			}
		}
		catch (e: IOException)
		{
			e.logException()
			return null
		}
		catch (e: JSONException)
		{
			e.logException()
			return null
		}
		catch (e: Exception)
		{
			// This last catch also covers failures of the reflective construction and the casts
			// above, so no exception escapes the method.
			e.logException()
			return null
		}
	}

	override fun register(phone: String, currency: Int, promo: String?, email: String?): Registration2Response?
	{
		try
		{
			// A new random key is made for every call, so two registrations never send the same
			// key.
			val key = UUID.randomUUID().toString()
			// Without a promo code, the overload without the promo argument is used; email is
			// passed through as given, possibly null.
			val response = if (promo == null)
			{
				service.registration(phone, currency, 1, key, email).execute()
			}
			else
			{
				service.registration(phone, currency, promo, 1, key, email).execute()
			}

			if (response == null)
			{
				return null
			}
			else
			{
				if (response.code() == 200)
				{
					return response.body()
				}
				else if (response.code() == 203)
				{
					return Registration2Response::class.java.newInstance().apply { error = Base2Response.ErrorObject().apply {err_code = 203; err_desc = ""} } as Registration2Response
				}
				else if (response.code() == 208)
				{
					return Registration2Response::class.java.newInstance().apply { error = Base2Response.ErrorObject().apply {err_code = 208; err_desc = response.body()?.error?.err_desc ?: ""} } as Registration2Response
				}
				else
				{
					// The fallback is the same as in auth: no error body gives null, and
					// unparsable text gives null through the catch.
					val json = JSONObject(response.errorBody()?.string() ?: return null)
					return if (json.has("error") && json.getJSONObject("error").has("err_code") && json.getJSONObject("error").has("err_desc"))
					{
						Registration2Response::class.java.newInstance().apply { error = Base2Response.ErrorObject().apply {err_code = json.getJSONObject("error").getInt("err_code"); err_desc = json.getJSONObject("error").getString("err_desc")} } as Registration2Response
					}
					else
					{
						Registration2Response::class.java.newInstance().apply { error = Base2Response.ErrorObject().apply {err_code = response.code(); err_desc = ""} } as Registration2Response
					}
				}
			}
		}
		catch (e: IOException)
		{
			e.logException()
			return null
		}
		catch (e: JSONException)
		{
			e.logException()
			return null
		}
		catch (e: Exception)
		{
			e.logException()
			return null
		}
	}

	override fun changePassword(old_pass: String, new_pass: String): ChangePassword2Response?
	{
		// The outcome is held in result rather than returned directly, so the password step below
		// runs after any branch that produces a value.
		val result: ChangePassword2Response? = try
		{
			// This is the only call here that goes through sessionService rather than the
			// sessionless service.
			val response = sessionService.changePassword(old_pass, new_pass).execute()

			if (response == null)
			{
				null
			}
			else
			{
				if (response.code() == 200)
				{
					response.body()
				}
				else if (response.code() == 203)
				{
					ChangePassword2Response::class.java.newInstance().apply { error = Base2Response.ErrorObject().apply {err_code = 203; err_desc = ""} } as ChangePassword2Response
				}
				else if (response.code() == 208)
				{
					ChangePassword2Response::class.java.newInstance().apply { error = Base2Response.ErrorObject().apply {err_code = 208; err_desc = response.body()?.error?.err_desc ?: ""} } as ChangePassword2Response
				}
				else
				{
					// This return null leaves the whole method at once, so the password-saving
					// step below is skipped.
					val json = JSONObject(response.errorBody()?.string() ?: return null)
					if (json.has("error") && json.getJSONObject("error").has("err_code") && json.getJSONObject("error").has("err_desc"))
					{
						ChangePassword2Response::class.java.newInstance().apply { error = Base2Response.ErrorObject().apply {err_code = json.getJSONObject("error").getInt("err_code"); err_desc = json.getJSONObject("error").getString("err_desc")} } as ChangePassword2Response
					}
					else
					{
						ChangePassword2Response::class.java.newInstance().apply { error = Base2Response.ErrorObject().apply {err_code = response.code(); err_desc = ""} } as ChangePassword2Response
					}
				}
			}
		}
		catch (e: IOException)
		{
			e.logException()
			null
		}
		catch (e: JSONException)
		{
			e.logException()
			null
		}
		catch (e: Exception)
		{
			e.logException()
			null
		}

		// Remember the new password once the server reports success
		if (result?.error?.err_code == 0)
		{
			// A null result or a null error compares unequal to 0, so nothing is stored on
			// failures, including 203 and 208 responses, whose err_code is set to those values.
			api.setPassword(new_pass)
		}
		return result
	}

	override fun recoverPassword(kind: String, data: String): PasswordRecovery2Response?
	{
		try
		{
			// kind and data are forwarded unchanged; the status handling that follows matches
			// auth.
			val response = service.recoverPassword(kind, data).execute()

			if (response == null)
			{
				return null
			}
			else
			{
				if (response.code() == 200)
				{
					return response.body()
				}
				else if (response.code() == 203)
				{
					return PasswordRecovery2Response::class.java.newInstance().apply { error = Base2Response.ErrorObject().apply {err_code = 203; err_desc = ""} } as PasswordRecovery2Response
				}
				else if (response.code() == 208)
				{
					return PasswordRecovery2Response::class.java.newInstance().apply { error = Base2Response.ErrorObject().apply {err_code = 208; err_desc = response.body()?.error?.err_desc ?: ""} } as PasswordRecovery2Response
				}
				else
				{
					val json = JSONObject(response.errorBody()?.string() ?: return null)
					return if (json.has("error") && json.getJSONObject("error").has("err_code") && json.getJSONObject("error").has("err_desc"))
					{
						PasswordRecovery2Response::class.java.newInstance().apply { error = Base2Response.ErrorObject().apply {err_code = json.getJSONObject("error").getInt("err_code"); err_desc = json.getJSONObject("error").getString("err_desc")} } as PasswordRecovery2Response
					}
					else
					{
						PasswordRecovery2Response::class.java.newInstance().apply { error = Base2Response.ErrorObject().apply {err_code = response.code(); err_desc = ""} } as PasswordRecovery2Response
					}
				}
			}
		}
		catch (e: IOException)
		{
			e.logException()
			return null
		}
		catch (e: JSONException)
		{
			e.logException()
			return null
		}
		catch (e: Exception)
		{
			e.logException()
			return null
		}
	}

	override fun recover(code: String, phone: String): Recover2Response?
	{
		try
		{
			// The fixed value "tel" goes first, followed by phone and then code, which is the
			// reverse of this method's parameter order.
			val response = service.recover("tel", phone, code).execute()

			if (response == null)
			{
				return null
			}
			else
			{
				if (response.code() == 200)
				{
					return response.body()
				}
				else if (response.code() == 203)
				{
					return Recover2Response::class.java.newInstance().apply { error = Base2Response.ErrorObject().apply {err_code = 203; err_desc = ""} } as Recover2Response
				}
				else if (response.code() == 208)
				{
					return Recover2Response::class.java.newInstance().apply { error = Base2Response.ErrorObject().apply {err_code = 208; err_desc = response.body()?.error?.err_desc ?: ""} } as Recover2Response
				}
				else
				{
					val json = JSONObject(response.errorBody()?.string() ?: return null)
					return if (json.has("error") && json.getJSONObject("error").has("err_code") && json.getJSONObject("error").has("err_desc"))
					{
						Recover2Response::class.java.newInstance().apply { error = Base2Response.ErrorObject().apply {err_code = json.getJSONObject("error").getInt("err_code"); err_desc = json.getJSONObject("error").getString("err_desc")} } as Recover2Response
					}
					else
					{
						Recover2Response::class.java.newInstance().apply { error = Base2Response.ErrorObject().apply {err_code = response.code(); err_desc = ""} } as Recover2Response
					}
				}
			}
		}
		catch (e: IOException)
		{
			e.logException()
			return null
		}
		catch (e: JSONException)
		{
			e.logException()
			return null
		}
		catch (e: Exception)
		{
			e.logException()
			return null
		}
	}

	override fun recoverSms(phone: String, smsCode: String, password: String, passwordRetype: String): RecoverSms2Response?
	{
		try
		{
			// This method does not compare password and passwordRetype; both go to the server as
			// given.
			val response = service.recoverSms(phone, smsCode, password, passwordRetype).execute()

			if (response == null)
			{
				return null
			}
			else
			{
				if (response.code() == 200)
				{
					return response.body()
				}
				else if (response.code() == 203)
				{
					return RecoverSms2Response::class.java.newInstance().apply { error = Base2Response.ErrorObject().apply {err_code = 203; err_desc = ""} } as RecoverSms2Response
				}
				else if (response.code() == 208)
				{
					return RecoverSms2Response::class.java.newInstance().apply { error = Base2Response.ErrorObject().apply {err_code = 208; err_desc = response.body()?.error?.err_desc ?: ""} } as RecoverSms2Response
				}
				else
				{
					val json = JSONObject(response.errorBody()?.string() ?: return null)
					// As in auth, err_code and err_desc come from the JSON only when both keys
					// exist; otherwise the HTTP status is used with an empty description.
					return if (json.has("error") && json.getJSONObject("error").has("err_code") && json.getJSONObject("error").has("err_desc"))
					{
						RecoverSms2Response::class.java.newInstance().apply { error = Base2Response.ErrorObject().apply {err_code = json.getJSONObject("error").getInt("err_code"); err_desc = json.getJSONObject("error").getString("err_desc")} } as RecoverSms2Response
					}
					else
					{
						RecoverSms2Response::class.java.newInstance().apply { error = Base2Response.ErrorObject().apply {err_code = response.code(); err_desc = ""} } as RecoverSms2Response
					}
				}
			}
		}
		catch (e: IOException)
		{
			// An IOException, such as a dropped connection during execute(), is logged and
			// reported to the caller as null.
			e.logException()
			return null
		}
		catch (e: JSONException)
		{
			e.logException()
			return null
		}
		catch (e: Exception)
		{
			e.logException()
			return null
		}
	}
}
