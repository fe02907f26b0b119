/*
 * Observable holder for the latest ApiError a view model reports.
 */
package ru.torlerel.app.viewmodels.livedata

import android.arch.lifecycle.MutableLiveData

class ErrorLiveData : MutableLiveData<ApiError>()
