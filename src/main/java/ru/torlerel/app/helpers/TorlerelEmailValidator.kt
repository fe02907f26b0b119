/*
 * Tests whether the whole string, not just part of it, matches the pattern; a null email gives
 * false.
 */
package ru.torlerel.app.helpers

import java.util.regex.Pattern

class TorlerelEmailValidator {
    companion object {
        fun isTorlerelEmail(email: String?): Boolean {
            val pattern = Pattern.compile(".+@sportsbook\\.(bet|com|kz)\\.example")
            val matcher = pattern.matcher(email ?: return false) // get a matcher object
            return matcher.matches()
        }
    }
}
