/*
 * Carries an API failure either as a server code and message or as a string resource.
 */
package ru.torlerel.app.viewmodels.livedata

import android.support.annotation.StringRes

data class ApiError(val code: Int? = null,
					val message: String? = null,
					@StringRes val resource: Int? = null)
