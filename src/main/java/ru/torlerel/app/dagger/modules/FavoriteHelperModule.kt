package ru.torlerel.app.dagger.modules

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.helpers.FavoriteHelper

/**
 * ApiModule is included so the TorlerelApi wrapped by FavoriteHelper can be resolved.
 */
@Module(
    includes = [ApiModule::class]
)
class FavoriteHelperModule {

    @Provides
    @Singleton
    fun provideFavoriteHelper(api: TorlerelApi): FavoriteHelper {
        return FavoriteHelper(api)
    }
}
