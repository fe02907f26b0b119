/*
 * Dagger members injector that sets FirebaseRegistrationIntentService's api field from a provider.
 * The static injectApi setter writes the package-visible field directly, so this class must stay
 * in the service's package.
 */
package ru.torlerel.app.services;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;

public final class FirebaseRegistrationIntentService_MembersInjector implements MembersInjector<FirebaseRegistrationIntentService> {
  private final Provider<TorlerelApi> apiProvider;

  public FirebaseRegistrationIntentService_MembersInjector(Provider<TorlerelApi> apiProvider) {  
    this.apiProvider = apiProvider;
  }

  /**
   * Static factory equivalent to the constructor, typed as the MembersInjector interface.
   */
  public static MembersInjector<FirebaseRegistrationIntentService> create(Provider<TorlerelApi> apiProvider) {
    return new FirebaseRegistrationIntentService_MembersInjector(apiProvider);
  }

  @Override
  public void injectMembers(FirebaseRegistrationIntentService instance) {  
    // Asks the provider on every call, so the scope of TorlerelApi decides whether instances share
    // it.
    injectApi(instance, apiProvider.get());
  }

  public static void injectApi(FirebaseRegistrationIntentService instance, TorlerelApi api) {  
    instance.api = api;
  }
}
