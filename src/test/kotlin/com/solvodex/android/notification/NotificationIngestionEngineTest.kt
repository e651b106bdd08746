/*
 * Checks the engine's testParse dry run. A bank alert must come back parsed into bank, amount,
 * direction, merchant and a matched account. An OTP message must be rejected. Neither call may
 * store a transaction or move the processing stats. The database is reset before and after each
 * test, so the seeded account is the only one.
 */
package com.solvodex.android.notification

import androidx.test.core.app.ApplicationProvider
import com.solvodex.android.SolvoDexApplication
import com.solvodex.android.data.db.entity.BankAccountEntity
import com.solvodex.android.notification.model.RawNotificationPayload
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NotificationIngestionEngineTest {
    private val app = ApplicationProvider.getApplicationContext<SolvoDexApplication>()

    @Before
    fun open() = resetAppDatabase()

    @After
    fun close() = resetAppDatabase()

    @Test
    fun testParseReportsBankAmountDirectionAndMatchWithoutWriting() = runBlocking {
        // The account "h1" ends in 1234, which is what the alert's "XX1234" must match for the
        // EXACT_MATCH and matchedAccountId asserted below.
        app.database.bankAccountDao().insertBankAccount(BankAccountEntity("h1", "HDFC Bank", "SAVINGS", "XXXX1234", 0L, 0L,
            createdAtEpochMs = 0L, updatedAtEpochMs = 0L))
        val engine = app.notificationEngine
        val result = engine.testParse(RawNotificationPayload("com.hdfcbank.android", 0L, "HDFCBK",
            "Sent Rs.1,250.50 from HDFC Bank A/c XX1234 to SWIGGY on 05-03-24 UPI Ref 412345678901"))
        assertTrue(result.isSuccess)
        assertEquals("HDFC Bank", result.bankName)
        // Rs.1,250.50 is counted in paise: 1,250 × 100 + 50 = 125050.
        assertEquals(125050L, result.amountPaise)
        assertEquals("DEBIT", result.direction)
        assertEquals("SWIGGY", result.merchant)
        assertEquals("EXACT_MATCH", result.matchingStatus)
        assertEquals("h1", result.matchedAccountId)

        // This message names an amount yet is an OTP, so it must be refused as not being a
        // transaction.
        val otp = engine.testParse(RawNotificationPayload("com.phonepe.app", 0L, "PhonePe",
            "123456 is your OTP for a payment of Rs.500. Do not share it with anyone."))
        assertFalse(otp.isSuccess)
        assertTrue(otp.errorMessage!!.startsWith("Not recognized as a financial transaction"))

        // These two checks are the "without writing" part: the transaction table stays empty and
        // totalProcessed stays at zero after both parses.
        assertTrue(app.database.transactionDao().getAllTransactionIds().isEmpty())
        assertEquals(0, engine.statsFlow.value.totalProcessed)
    }
}
