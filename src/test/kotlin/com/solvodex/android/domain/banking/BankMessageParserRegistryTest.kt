/*
 * Tests BankMessageParserRegistry.parse, which combines a bank-specific parse with bank
 * identification. It produces a bank name, a merged confidence, and a review flag with a reason
 * string. The tests cover both overloads, a raw payload and plain text, and show that a clear bank
 * passes while an ambiguous or weak one is flagged.
 */
package com.solvodex.android.domain.banking

import com.solvodex.android.notification.model.RawNotificationPayload
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class BankMessageParserRegistryTest {

    @Test
    fun identifiedBankMergesConfidenceWithoutReview() {
        // The package, the HDFCBK header and the text all point to HDFC, which gives the
        // identified score of 1.0 used below.
        val parsed = BankMessageParserRegistry.parse(RawNotificationPayload("com.hdfcbank.android", 0L, "HDFCBK",
            "Sent Rs.1,250.50 from HDFC Bank A/c XX1234 to SWIGGY on 05-03-24 UPI Ref 412345678901. Not you? Call 18002026161"))!!
        assertEquals("HDFC Bank", parsed.bankName)
        // 0.98 parsed * 0.6 + 1.0 identified * 0.4
        assertEquals(0.988f, parsed.confidence, 0.001f)
        // 0.988 passes without review while 0.68 below is flagged, so the review cut-off lies
        // between them.
        assertFalse(parsed.reviewRequired)
        assertNull(parsed.reviewReason)
    }

    @Test
    fun ambiguousBankOrLowConfidenceIsFlaggedForReview() {
        // SBIUPI header (0.40) against an "A/c ... HDFC Bank" text (0.35): SBI wins, but too narrowly.
        val ambiguous = BankMessageParserRegistry.parse(RawNotificationPayload("com.google.android.apps.messaging", 0L, "SBIUPI",
            "Rs.500.00 debited from A/c XX1234 of HDFC Bank to RAVI on 12-03-24. UPI Ref 912345678901"))!!
        assertEquals("State Bank of India", ambiguous.bankName)
        assertEquals("RAVI", ambiguous.merchantOrPayee)
        assertTrue(ambiguous.reviewRequired)
        assertEquals("Ambiguous originating bank detected from notification text", ambiguous.reviewReason)

        // Plain text with no sender: KVB only from its text pattern, 0.90 * 0.6 + 0.35 * 0.4 = 0.68.
        val lowConfidence = BankMessageParserRegistry.parse("Your KVB A/c XXXX4321 is debited for Rs.2,000.00 at KVB ATM CHENNAI")!!
        assertEquals("Karur Vysya Bank", lowConfidence.bankName)
        assertEquals(0.68f, lowConfidence.confidence, 0.001f)
        assertTrue(lowConfidence.reviewRequired)
        assertEquals("Low parsing confidence", lowConfidence.reviewReason)
    }
}
