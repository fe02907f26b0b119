/*
 * LiveData that runs makeRequest on the IO dispatcher and publishes the result on the main thread,
 * between the listener's start and done callbacks.
 */
package ru.torlerel.app.viewmodels.livedata

import android.arch.lifecycle.MutableLiveData

import java.io.IOException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import org.json.JSONException

import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.logException

abstract class BaseApiLiveData<T>(val provider: ApiProvider, var updateListener: OnUpdateListener?) : MutableLiveData<T>() {

	/**
	 * Copied from the provider at construction, so updateApi must be called to pick up a later
	 * client.
	 */
	protected var _api: TorlerelApi = provider.api

	fun updateApi() {
		_api = provider.api
	}

	fun update() {
		CoroutineScope(Dispatchers.Main).launch {
			updateListener?.onStartUpdate()
			val next = async(Dispatchers.IO) {
				var result: T? = null
				try {
					result = makeRequest()
				} catch (e: IOException) {
					logException(e)
				} catch (e: JSONException) {
					logException(e)
				}
				result
			}
			// IOException and JSONException leave the result null, so observers then receive null.
			value = next.await()
			updateListener?.onUpdateDone()
		}
	}

	protected abstract fun makeRequest(): T?

	interface ApiProvider {

		val api: TorlerelApi

	}

}
