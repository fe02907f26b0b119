package ru.torlerel.app.viewmodels.livedata

/**
 * Told by BaseApiLiveData when a request starts and when its result has been set.
 */
interface OnUpdateListener {
    fun onStartUpdate()
    fun onUpdateDone()
}
