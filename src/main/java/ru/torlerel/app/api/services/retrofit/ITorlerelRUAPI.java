package ru.torlerel.app.api.services.retrofit;

/**
 * The JSON API at apiru (signed by TorlerelRuApiServiceGenerator). TorlerelApi builds the client,
 * but nothing calls it yet, so it declares no request.
 */
public interface ITorlerelRUAPI {
}
