/*
 * Dagger factory for UpdateManager. get() fetches a Context from its provider, passes it to
 * AppModule.provideUpdateManager, and throws NullPointerException with the message shown if the
 * module returns null. The static proxy does the same for a caller that has its own Context.
 */
package ru.torlerel.app.dagger.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.torlerel.app.update.UpdateManager;

public final class AppModule_ProvideUpdateManagerFactory implements Factory<UpdateManager> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_ProvideUpdateManagerFactory(AppModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public UpdateManager get() {
    // Nothing is cached, so each call returns whatever the module gives for the current Context.
    return Preconditions.checkNotNull(
        module.provideUpdateManager(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AppModule_ProvideUpdateManagerFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new AppModule_ProvideUpdateManagerFactory(module, contextProvider);
  }

  public static UpdateManager proxyProvideUpdateManager(AppModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.provideUpdateManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
