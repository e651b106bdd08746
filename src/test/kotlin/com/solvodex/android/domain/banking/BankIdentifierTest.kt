/*
 * Tests BankIdentifier.identifyBank on raw notification payloads. The bank can be named from the
 * app package, from a sender header in the title, or from account wording in the body. The checks
 * cover the confidence each kind of evidence gives, whether the result is ambiguous, and that a
 * bank named only as the payee is not taken as the sender.
 */
package com.solvodex.android.domain.banking

import com.solvodex.android.notification.model.RawNotificationPayload
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class BankIdentifierTest {

    private fun identify(packageName: String, title: String?, text: String) =
        BankIdentifier.identifyBank(RawNotificationPayload(packageName, 0L, title, text))

    @Test
    fun bankIsNamedByPackageSenderHeaderOrAccountText() {
        val byPackage = identify("com.sbi.lotusintouch", null, "Rs 100 debited")
        assertEquals("State Bank of India", byPackage.bankName)
        // A bank's own app package by itself gives confidence 0.55.
        assertEquals(0.55f, byPackage.confidence, 0.001f)

        val byHeader = identify("com.google.android.apps.messaging", "VK-KOTAKB", "Rs 100 debited")
        assertEquals("Kotak Mahindra Bank", byHeader.bankName)
        assertFalse(byHeader.isAmbiguous)

        val text = "Rs.250.00 debited from A/c XX1111 of ICICI Bank."
        // The same text with a helpline sentence appended does name ICICI, so that sentence adds
        // enough evidence to pass the threshold the pattern alone misses.
        val byText = identify("com.google.android.apps.messaging", null, "$text Call 18001080 if not you")
        assertEquals("ICICI Bank", byText.bankName)
        assertTrue(byText.evidence.contains("Originating account pattern match"))
        // The account pattern alone (0.35) is below the 0.40 needed to name the bank.
        val patternOnly = identify("com.google.android.apps.messaging", null, text)
        assertNull(patternOnly.bankName)
        assertEquals(0.35f, patternOnly.confidence, 0.001f)
    }

    @Test
    fun bankNamedOnlyAsPayeeIsNotTakenAsSender() {
        // HDFC appears only after "paid to", as the payee, so it must not compete with the SBI
        // sender header.
        val text = "Rs.500.00 debited from A/c XX1234 paid to HDFC Bank Credit Card on 12-03-24. UPI Ref 912345678901"
        val fromSbi = identify("com.google.android.apps.messaging", "SBIUPI", text)
        assertEquals("State Bank of India", fromSbi.bankName)
        assertFalse(fromSbi.isAmbiguous)

        // With a payments app package and no header, nothing counts as sender evidence, and the
        // confidence is exactly 0.
        val noSender = identify("com.google.android.apps.nbu.paisa.user", null, text)
        assertNull(noSender.bankName)
        assertEquals(0f, noSender.confidence)
    }
}
