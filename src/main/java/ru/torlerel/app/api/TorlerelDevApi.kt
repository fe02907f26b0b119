/*
 * Fetches version data from a development endpoint through a DevApi built once in the constructor,
 * combining an injected service generator with the application's package name.
 */
package ru.torlerel.app.api

import android.content.Context
import javax.inject.Inject
import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.api.response.dev.VersionResponse
import ru.torlerel.app.api.services.impl.DevApi
import ru.torlerel.app.api.services.impl.DevApiImpl
import ru.torlerel.app.api.services.retrofit.IDevService
import ru.torlerel.app.api.services.retrofit.generators.Generators

class TorlerelDevApi(val context: Context) {
    @Inject
    lateinit var generator: Generators

    private var devService: IDevService
    private var call: DevApi

    init {
        // Достаем наш ужасный dagger component
        TorlerelApplication.Companion.component.inject(this)
        // Uses the generator, so it must follow injection or the lateinit read throws.
        devService = generator.devServiceGenerator.createDevService("http://dev-endpoint.example")
        val packageName = context.applicationContext.packageName

        call = DevApiImpl(packageName, devService)
    }


    fun getAdminApiData(): VersionResponse.VersionData? {
        val response = call.getVersion()
        // Null when getVersion returns null or carries no data.
        return response?.data
    }
}
