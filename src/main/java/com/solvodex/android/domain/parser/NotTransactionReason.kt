/*
 * Lists the reasons a message is classified as no transaction at all.
 */
package com.solvodex.android.domain.parser

enum class NotTransactionReason {
    AUTH_OR_OTP,
    OFFER_OR_PROMOTION,
    BALANCE_INQUIRY_ONLY,
    FAILED_TRANSACTION,
    EMPTY_OR_NO_TEXT,
    UNSUPPORTED_LANGUAGE_OR_FORMAT,
    DUPLICATE,
    UNSELECTED_PACKAGE,
}
