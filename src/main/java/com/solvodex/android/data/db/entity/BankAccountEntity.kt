/*
 * Holds one bank account per row, with balances in paise, and derives display labels from the
 * masked number and an optional nickname.
 */
package com.solvodex.android.data.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * last4Digits keeps only digits, so "XXXX567890" gives "7890", and fewer than four digits are
 * returned as they are.
 */
@Entity(tableName = "bank_accounts")
data class BankAccountEntity(
    @PrimaryKey val id: String,
    val bankName: String,
    val accountType: String,
    val maskedAccountNumber: String,
    val balancePaise: Long,
    val openingBalancePaise: Long,
    val isPrimary: Boolean = false,
    val createdAtEpochMs: Long,
    val updatedAtEpochMs: Long,

    // User-facing customizable properties
    val accountNickname: String? = null,
    val notes: String? = null
) {
    /** Get pure last 4 digits from masked account */
    val last4Digits: String
        get() = maskedAccountNumber.filter { it.isDigit() }.takeLast(4)

    /** Format display suffix, e.g., "•••• 1234" */
    val displaySuffix: String
        get() = if (last4Digits.isBlank()) "No Suffix" else "•••• $last4Digits"

    /** Format account name + suffix, e.g., "SBI •••• 1234" */
    val displayNameWithSuffix: String
        get() = if (accountNickname != null) {
            // Any non-null nickname is shown as it is, even an empty one.
            accountNickname
        } else {
            // With no digits in the masked number, only the bank name is shown.
            if (last4Digits.isNotBlank()) "$bankName •••• $last4Digits" else bankName
        }
}
