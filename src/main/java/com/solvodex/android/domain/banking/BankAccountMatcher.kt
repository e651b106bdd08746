/*
 * Matches a bank name and an account-number suffix, such as those read from an alert, against
 * every saved bank account, and returns an AccountMatchResult with a status, candidate accounts,
 * an explanation and a fixed confidence. matchAccount reads all accounts from the DAO and cleans
 * both inputs. It then tries bank-scoped matching, then suffix-only matching, then a fallback when
 * neither is known. The two companion helpers are pure comparison functions:
 * extractSavedAccountSuffix turns a stored masked number into the same short digit form as the
 * input suffix, and isSameBank decides whether two bank names are equal.
 */
package com.solvodex.android.domain.banking

import com.solvodex.android.data.db.dao.BankAccountDao
import com.solvodex.android.data.db.entity.BankAccountEntity

/**
 * Holds no state besides the DAO, so each call reads the registry afresh and reflects the accounts
 * saved at that moment.
 */
class BankAccountMatcher(private val bankAccountDao: BankAccountDao) {

    /**
     * Runs the automated registry matching logic.
     */
    suspend fun matchAccount(bankName: String?, accountSuffix: String?): AccountMatchResult {
        // Every account is loaded up front and all later filtering happens in memory, so each call
        // scans the full list several times.
        val allAccounts = bankAccountDao.getAllBankAccountsDirect()
        
        // Keeps only digits, then the last four. For example, "XX12-3456" becomes "3456", "12"
        // stays "12", and input with no digits becomes empty and then null, so it is treated as if
        // no suffix was given.
        val cleanSuffix = accountSuffix?.filter { it.isDigit() }?.takeLast(4)?.takeIf { it.isNotBlank() }
        // A whitespace-only bank name becomes null and is handled exactly like a missing bank.
        val cleanBank = bankName?.trim()?.takeIf { it.isNotBlank() }

        // An empty registry returns at once with confidence 0, before either input is examined.
        if (allAccounts.isEmpty()) {
            return AccountMatchResult(
                status = AccountMatchStatus.NO_MATCH_UNLINKED,
                matchedAccount = null,
                candidateAccounts = emptyList(),
                extractedSuffix = cleanSuffix,
                detectedBank = cleanBank,
                explanation = "No bank accounts are registered in Spendo. Please link your account.",
                matchConfidence = 0.0f
            )
        }

        // Separate saved accounts into matching and not matching based on provided bank name
        val matchingBankAccounts = if (cleanBank != null) {
            allAccounts.filter { isSameBank(it.bankName, cleanBank) }
        } else {
            emptyList()
        }

        // This is the complement of the list above. It is only read in the conflicting-suffix
        // branch, which requires a non-null bank.
        val nonMatchingBankAccounts = if (cleanBank != null) {
            allAccounts.filter { !isSameBank(it.bankName, cleanBank) }
        } else {
            allAccounts
        }

        // Phase 1: Bank is known and matches at least one saved account
        if (cleanBank != null && matchingBankAccounts.isNotEmpty()) {
            // Phase 1 runs only when a bank was given and at least one saved account shares it. A
            // bank that matches no saved account falls through to Phase 2.
            if (cleanSuffix != null) {
                // Look for accounts within matchingBankAccounts with the exact suffix
                val exactMatches = matchingBankAccounts.filter { extractSavedAccountSuffix(it) == cleanSuffix }
                when {
                    // This is the only outcome that fills matchedAccount. Every other status
                    // leaves the final choice to the caller through candidateAccounts.
                    exactMatches.size == 1 -> return AccountMatchResult(
                        status = AccountMatchStatus.EXACT_MATCH,
                        matchedAccount = exactMatches.first(),
                        candidateAccounts = exactMatches,
                        explanation = "Exact match on bank ($cleanBank) and account suffix (•••• ${cleanSuffix})",
                        extractedSuffix = cleanSuffix,
                        detectedBank = cleanBank,
                        matchConfidence = 1.0f
                    )
                    // Example: two saved accounts at the same bank both end in 1234, so the result
                    // cannot pick one and confidence drops to 0.5.
                    exactMatches.size > 1 -> return AccountMatchResult(
                        status = AccountMatchStatus.AMBIGUOUS_MULTI_MATCH,
                        matchedAccount = null,
                        candidateAccounts = exactMatches,
                        explanation = "Multiple saved accounts match $cleanBank •••• ${cleanSuffix}. Please select intended account.",
                        extractedSuffix = cleanSuffix,
                        detectedBank = cleanBank,
                        matchConfidence = 0.5f
                    )
                    else -> {
                        // Bank matched target, but suffix didn't match any!
                        // Let's see if the notification suffix matches some OTHER bank's account
                        val conflictingMatches = nonMatchingBankAccounts.filter { extractSavedAccountSuffix(it) == cleanSuffix }
                        // Example: the bank matches accounts ending 1111 and 2222, but the suffix
                        // 3333 belongs to an account at another bank. All three accounts become
                        // candidates, deduplicated by id, with confidence 0.3.
                        if (conflictingMatches.isNotEmpty()) {
                            return AccountMatchResult(
                                status = AccountMatchStatus.CONFLICTING_MATCH,
                                matchedAccount = null,
                                candidateAccounts = (matchingBankAccounts + conflictingMatches).distinctBy { it.id },
                                explanation = "Conflicting bank ($cleanBank) and suffix (•••• ${cleanSuffix}). Manual selection required.",
                                extractedSuffix = cleanSuffix,
                                detectedBank = cleanBank,
                                matchConfidence = 0.3f
                            )
                        } else {
                            // The suffix is held by no account at any bank, so only the same-bank
                            // accounts are offered.
                            return AccountMatchResult(
                                status = AccountMatchStatus.UNKNOWN_SUFFIX_UNLINKED,
                                matchedAccount = null,
                                candidateAccounts = matchingBankAccounts,
                                explanation = "Bank matches $cleanBank, but suffix •••• ${cleanSuffix} is not registered in Spendo.",
                                extractedSuffix = cleanSuffix,
                                detectedBank = cleanBank,
                                matchConfidence = 0.2f
                            )
                        }
                    }
                }
            } else {
                // Bank matched, but no suffix provided
                if (matchingBankAccounts.size == 1) {
                    // Even with exactly one account, matchedAccount stays null. The account is
                    // returned only as a candidate at 0.7 so the user can confirm it.
                    return AccountMatchResult(
                        status = AccountMatchStatus.INFERRED_SINGLE_ACCOUNT,
                        matchedAccount = null,
                        candidateAccounts = matchingBankAccounts,
                        explanation = "Notification omitted account suffix. Inferred single account ${matchingBankAccounts.first().bankName} (${matchingBankAccounts.first().maskedAccountNumber}). Please confirm.",
                        extractedSuffix = null,
                        detectedBank = cleanBank,
                        matchConfidence = 0.7f
                    )
                } else {
                    // With two or more same-bank accounts and no suffix, every one of them is a
                    // candidate at 0.4.
                    return AccountMatchResult(
                        status = AccountMatchStatus.AMBIGUOUS_MULTI_MATCH,
                        matchedAccount = null,
                        candidateAccounts = matchingBankAccounts,
                        explanation = "Multiple accounts exist for $cleanBank. Suffix missing from alert; please choose account.",
                        extractedSuffix = null,
                        detectedBank = cleanBank,
                        matchConfidence = 0.4f
                    )
                }
            }
        }

        // Phase 2: No saved account matched the bank, but suffix is provided
        if (cleanSuffix != null) {
            // Reached when the bank is null or matches no saved account. It searches all accounts
            // whatever their bank, while detectedBank still reports the unmatched name.
            val suffixMatches = allAccounts.filter { extractSavedAccountSuffix(it) == cleanSuffix }
            return when {
                // A single suffix hit is not treated as exact, because the bank was never
                // confirmed.
                suffixMatches.size == 1 -> AccountMatchResult(
                    status = AccountMatchStatus.UNKNOWN_BANK_MATCH,
                    matchedAccount = null,
                    candidateAccounts = suffixMatches,
                    explanation = "Account ending •••• ${cleanSuffix} matched, but bank is unverified. Please confirm account.",
                    extractedSuffix = cleanSuffix,
                    detectedBank = cleanBank,
                    matchConfidence = 0.6f
                )
                suffixMatches.size > 1 -> AccountMatchResult(
                    status = AccountMatchStatus.AMBIGUOUS_MULTI_MATCH,
                    matchedAccount = null,
                    candidateAccounts = suffixMatches,
                    explanation = "Multiple saved accounts end with •••• ${cleanSuffix} across different banks. Please select.",
                    extractedSuffix = cleanSuffix,
                    detectedBank = cleanBank,
                    matchConfidence = 0.4f
                )
                else -> AccountMatchResult(
                    status = AccountMatchStatus.NO_MATCH_UNLINKED,
                    matchedAccount = null,
                    candidateAccounts = emptyList(),
                    explanation = "Account suffix •••• ${cleanSuffix} does not match any saved account.",
                    extractedSuffix = cleanSuffix,
                    detectedBank = cleanBank,
                    matchConfidence = 0.1f
                )
            }
        }

        // Phase 3: Neither a bank match nor a suffix
        return AccountMatchResult(
            status = AccountMatchStatus.NO_MATCH_UNLINKED,
            matchedAccount = null,
            candidateAccounts = emptyList(),
            explanation = "Unable to determine bank or account suffix from notification. Manual account selection required.",
            extractedSuffix = null,
            detectedBank = cleanBank,
            matchConfidence = 0.0f
        )
    }

    companion object {
        /**
         * Examples: "XXXX1234" gives "1234", "**56" gives "56", and "XXXX" gives null. A null
         * result never equals the non-null cleaned suffix, so an account with no digits can never
         * match by suffix.
         */
        fun extractSavedAccountSuffix(account: BankAccountEntity): String? {
            val digits = account.maskedAccountNumber.filter { it.isDigit() }
            return when {
                digits.length >= 4 -> digits.takeLast(4)
                digits.isNotEmpty() -> digits
                else -> null
            }
        }

        fun isSameBank(bankA: String?, bankB: String?): Boolean {
            // A null or blank name matches nothing, not even another blank name.
            if (bankA.isNullOrBlank() || bankB.isNullOrBlank()) return false
            val a = bankA.trim().lowercase()
            val b = bankB.trim().lowercase()
            if (a == b) return true
            // Containment is checked in both directions, so "abc" and "abc bank ltd" are treated
            // as the same bank.
            if (a.contains(b) || b.contains(a)) return true
            
            // Known alias mappings
            val kvbA = a.contains("kvb") || a.contains("karur vysya")
            val kvbB = b.contains("kvb") || b.contains("karur vysya")
            if (kvbA && kvbB) return true

            val kotakA = a.contains("kotak")
            val kotakB = b.contains("kotak")
            if (kotakA && kotakB) return true

            val sbiA = a.contains("sbi") || a.contains("state bank")
            val sbiB = b.contains("sbi") || b.contains("state bank")
            if (sbiA && sbiB) return true

            val hdfcA = a.contains("hdfc")
            val hdfcB = b.contains("hdfc")
            if (hdfcA && hdfcB) return true

            val iciciA = a.contains("icici")
            val iciciB = b.contains("icici")
            if (iciciA && iciciB) return true

            val axisA = a.contains("axis")
            val axisB = b.contains("axis")
            if (axisA && axisB) return true

            val indianA = a.contains("indian bank") || a.contains("indbnk")
            val indianB = b.contains("indian bank") || b.contains("indbnk")
            if (indianA && indianB) return true

            // Reached only when no equality, containment or alias rule applied.
            return false
        }
    }
}
