/*
 * Holds the outcome of matching a message to a bank account. isAutoAssignable is true only for an
 * EXACT_MATCH that carries an account.
 */
package com.solvodex.android.domain.banking

import com.solvodex.android.data.db.entity.BankAccountEntity

data class AccountMatchResult(
    val status: AccountMatchStatus,
    val matchedAccount: BankAccountEntity?,
    val candidateAccounts: List<BankAccountEntity>,
    val explanation: String,
    val extractedSuffix: String? = null,
    val detectedBank: String? = null,
    val matchConfidence: Float = 0f
) {
    val isAutoAssignable: Boolean
        get() = status == AccountMatchStatus.EXACT_MATCH && matchedAccount != null
}
