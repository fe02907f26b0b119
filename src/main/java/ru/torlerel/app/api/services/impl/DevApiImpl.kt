/*
 * Asks the dev service for the version of the configured package, blocking until it answers.
 */
package ru.torlerel.app.api.services.impl

import ru.torlerel.app.api.response.dev.VersionResponse
import ru.torlerel.app.api.services.retrofit.IDevService

class DevApiImpl(val appPackage: String, val devService: IDevService): DevApi {
        override fun getVersion(): VersionResponse? {
        return try {
            // A non-2xx reply gives a null body and so null; exceptions are swallowed without
            // logging.
            devService.getVersion(appPackage).execute()?.body()
        } catch (e: Exception){
            null
        }
    }
}
