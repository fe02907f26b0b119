/*
 * Sets the mApi field of a ChangePasswordDialogFragment from a Provider of TorlerelApi.
 * injectMembers asks the provider for a value on each call and passes it to injectMApi, which
 * writes the field directly. This works because mApi is package-private and this class is in the
 * same package.
 */
package ru.torlerel.app.ui.dialogs;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;

public final class ChangePasswordDialogFragment_MembersInjector implements MembersInjector<ChangePasswordDialogFragment>
{
    private final Provider<TorlerelApi> mApiProvider;

    public ChangePasswordDialogFragment_MembersInjector(
            Provider<TorlerelApi> mApiProvider)
    {
        this.mApiProvider = mApiProvider;
    }

    public static MembersInjector<ChangePasswordDialogFragment> create(
            Provider<TorlerelApi> mApiProvider)
    {
        return new ChangePasswordDialogFragment_MembersInjector(mApiProvider);
    }

    @Override
    public void injectMembers(ChangePasswordDialogFragment instance)
    {
        injectMApi(instance, mApiProvider.get());
    }

    public static void injectMApi(
            ChangePasswordDialogFragment instance, TorlerelApi mApi)
    {
        instance.mApi = mApi;
    }
}
