/*
 * Wires one TorlerelAccountManager per Singleton component from the bound Context and TorlerelApi,
 * then links that manager back into the same API instance.
 */
package ru.torlerel.app.dagger.modules

import android.content.Context

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.controllers.account.TorlerelAccountManager

/**
 * Including ApiModule lets this module resolve its TorlerelApi dependency without extra wiring.
 */
@Module(
    includes = [
        ContextModule::class,
        ApiModule::class
    ]
)
class AccountManagerModule {

    @Provides
    @Singleton
    fun provideAccountManager(context: Context, api: TorlerelApi): TorlerelAccountManager {
        val torlerelAccountManager = TorlerelAccountManager(context, api)
        // The API gets its account manager by field assignment after construction, because the
        // manager needs the API first; the link exists only once this provider has run.
        api.torlerelAccountManager = torlerelAccountManager
        return torlerelAccountManager
    }
}
