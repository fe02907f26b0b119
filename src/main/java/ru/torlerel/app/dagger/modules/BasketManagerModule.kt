/*
 * Provides one shared BasketManager per Singleton component; it needs no dependencies, so nothing
 * is included.
 */
package ru.torlerel.app.dagger.modules

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import ru.torlerel.app.controllers.basket.BasketManager

@Module
class BasketManagerModule {

    @Provides
    @Singleton
    fun provideBasketManager(): BasketManager {
        return BasketManager()
    }
}
