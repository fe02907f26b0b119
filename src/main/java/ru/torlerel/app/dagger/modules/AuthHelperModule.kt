/*
 * Provides one AuthHelper per Singleton component, built from the Context that ContextModule
 * supplies.
 */
package ru.torlerel.app.dagger.modules

import android.content.Context

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import ru.torlerel.app.helpers.askHelper.AuthHelper

@Module(
    includes = [ContextModule::class]
)
class AuthHelperModule {

    @Provides
    @Singleton
    fun provideAuthHelper(context: Context): AuthHelper {
        return AuthHelper(context)
    }
}
