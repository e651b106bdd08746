/*
 * Sealed, so a when over these five results can be exhaustive without an else; only Error carries
 * data, a message string.
 */
package com.solvodex.android.domain.security

/** Outcome of [SpendoSecurityManager.changePassword]. */
sealed class PasswordChangeResult {
    object Success : PasswordChangeResult()
    object InvalidCurrentPassword : PasswordChangeResult()
    object PasswordTooShort : PasswordChangeResult()
    object SameAsCurrentPassword : PasswordChangeResult()
    data class Error(val message: String) : PasswordChangeResult()
}
