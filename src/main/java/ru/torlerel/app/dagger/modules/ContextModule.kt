package ru.torlerel.app.dagger.modules

import android.content.Context

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

/**
 * Binds the Context handed to its constructor (the application). The root ContextComponent holds
 * it once; every subcomponent reads that same object.
 */
@Module
class ContextModule(private val context: Context) {

    @Provides
    @Singleton
    fun provideContext(): Context {
        return context
    }
}
