/*
 * Runs block on a named java.util.Timer background thread, first after updatePeriod milliseconds
 * and then every updatePeriod; startTimer cancels any earlier timer before creating a new one.
 */
package ru.torlerel.app.ui.utils

import java.util.Timer
import java.util.TimerTask

class MyTimer(val block:()->Unit, val updatePeriod: Long, val name:String = "update timer")
{
    private var timer: Timer? = null

    private inner class Task : TimerTask() {
        override fun run() {
            block()
        }
    }

    fun startTimer()
    {
        stopTimer()
        timer = Timer(name).apply {
            schedule(Task(), updatePeriod, updatePeriod)
        }
    }

    fun stopTimer()
    {
        timer?.cancel()
        timer?.purge()
    }
}
