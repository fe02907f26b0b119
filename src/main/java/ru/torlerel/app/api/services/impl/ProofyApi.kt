/*
 * Declares one email check that returns a parsed response or null.
 */
package ru.torlerel.app.api.services.impl

import ru.torlerel.app.api.response.ProofyResponse

interface ProofyApi {
    fun checkEmail(email: String): ProofyResponse?
}
