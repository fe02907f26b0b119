/*
 * Fetches version information, returning null when none is available.
 */
package ru.torlerel.app.api.services.impl

import ru.torlerel.app.api.response.dev.VersionResponse

interface DevApi {
    fun getVersion(): VersionResponse?
}
