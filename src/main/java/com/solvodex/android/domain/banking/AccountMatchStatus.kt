/*
 * Lists the eight outcomes that an AccountMatchResult status can report.
 */
package com.solvodex.android.domain.banking

enum class AccountMatchStatus {
    EXACT_MATCH,
    INFERRED_SINGLE_ACCOUNT,
    AMBIGUOUS_MULTI_MATCH,
    UNKNOWN_SUFFIX_UNLINKED,
    CONFLICTING_MATCH,
    UNKNOWN_BANK_MATCH,
    SUFFIX_ONLY_MATCH,
    NO_MATCH_UNLINKED
}
