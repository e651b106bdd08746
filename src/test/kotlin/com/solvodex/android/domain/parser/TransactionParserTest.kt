/*
 * Tests TransactionParser on payment-app notification text. The parser returns a ParserResult:
 * Parsed with a candidate, NeedsReview with a reason code, or NotTransaction with a reason. The
 * checks cover amounts in paise, direction, merchant, suggested category, timestamp, and the
 * refund, failed, balance-only and OTP cases.
 */
package com.solvodex.android.domain.parser

import com.solvodex.android.domain.model.TransactionCategory
import com.solvodex.android.domain.model.TransactionDirection
import com.solvodex.android.notification.model.RawNotificationPayload
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class TransactionParserTest {

    private val parser = TransactionParser()

    /**
     * Each text is wrapped in a payload with a payment-app package and a post time of 1000 ms, and
     * no title.
     */
    private fun parse(text: String) = parser.parse(RawNotificationPayload("com.phonepe.app", 1_000L, null, text))

    private fun parsed(text: String): TransactionCandidate {
        val result = parse(text)
        // The failure message shows the input text next to the result the parser actually
        // returned.
        assertTrue("$text -> $result", result is ParserResult.Parsed)
        return (result as ParserResult.Parsed).candidate
    }

    @Test
    fun walletDebitAndCreditAreParsed() {
        // "₹250.00" becomes 25000 paise and the merchant is read after "to". With no date in the
        // text, the timestamp is the 1000 ms post time.
        val debit = parsed("Paid ₹250.00 to Swiggy")
        assertEquals(25000L, debit.amountPaise)
        assertEquals(TransactionDirection.DEBIT, debit.direction)
        assertEquals("Swiggy", debit.merchant)
        assertEquals(TransactionCategory.FOOD, debit.suggestedCategory)
        assertEquals(1_000L, debit.timestampEpochMs)

        // The comma in "1,200.00" is a thousands separator, giving 120000 paise. "Received ...
        // from" makes a credit whose merchant follows "from".
        val credit = parsed("Received ₹1,200.00 from Ramesh Kumar")
        assertEquals(120000L, credit.amountPaise)
        assertEquals(TransactionDirection.CREDIT, credit.direction)
        assertEquals("Ramesh Kumar", credit.merchant)

        // Four digits with no separator are read whole, and "via" is not the "vi" bill keyword.
        val plain = parsed("Paid ₹1500 at Sharma Tailors via UPI")
        assertEquals(150000L, plain.amountPaise)
        assertEquals(TransactionCategory.OTHER, plain.suggestedCategory)
    }

    @Test
    fun refundAndFailedPaymentNeedReview() {
        // A refund is not passed straight through as Parsed: it comes back as a credit marked
        // isRefundOrReversal and held for review.
        val refund = parse("Refund of ₹499.00 credited for your Amazon order") as ParserResult.NeedsReview
        assertEquals(ReviewReason.REFUND_OR_REVERSAL, refund.reasonCode)
        assertEquals(TransactionDirection.CREDIT, refund.candidate.direction)
        assertEquals(49900L, refund.candidate.amountPaise)
        assertTrue(refund.candidate.isRefundOrReversal)

        // A failed payment still yields a candidate, flagged isFailed with confidence 0.2, for
        // review.
        val failed = parse("Payment of ₹300.00 to Zomato failed") as ParserResult.NeedsReview
        assertEquals(ReviewReason.FAILED_TRANSACTION_ALERT, failed.reasonCode)
        assertTrue(failed.candidate.isFailed)
        assertEquals(0.2f, failed.candidate.confidence)
    }

    @Test
    fun balanceFiguresAreNotTakenAsTheAmount() {
        // The first amount is taken and the later "Avl Bal" figure is ignored. A text with only a
        // balance is rejected as a balance inquiry.
        assertEquals(50000L, parsed("₹500.00 debited for Uber ride. Avl Bal ₹1,250.00").amountPaise)
        assertEquals(ParserResult.NotTransaction(NotTransactionReason.BALANCE_INQUIRY_ONLY), parse("Avl Bal ₹1,250.00 in your wallet"))
    }

    @Test
    fun otpIsRejected() {
        // The amount and "at Amazon" do not make the OTP text a transaction.
        assertEquals(ParserResult.NotTransaction(NotTransactionReason.AUTH_OR_OTP),
            parse("123456 is your OTP for payment of ₹2,000.00 at Amazon. Do not share"))
    }
}
