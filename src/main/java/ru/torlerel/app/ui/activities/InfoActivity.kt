package ru.torlerel.app.ui.activities

import javax.inject.Inject

import ru.torlerel.app.api.TorlerelApi

/**
 * The information screen that the component injects. The drawer's info item opens the page in the
 * browser instead, so nothing starts this one.
 */
class InfoActivity : BaseTorlerelActivity() {

    @Inject
    lateinit var mApi: TorlerelApi
}
