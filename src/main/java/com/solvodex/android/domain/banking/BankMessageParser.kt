/*
 * Per-bank parser contract: a bank name, a sender-or-package plus text check, and nullable
 * parsing.
 */
package com.solvodex.android.domain.banking

import com.solvodex.android.notification.model.RawNotificationPayload

interface BankMessageParser {
    val bankName: String
    fun canHandle(senderOrPackage: String, text: String): Boolean
    fun parse(payload: RawNotificationPayload): ParsedBankMessage?
}
