/*
 * Tests each bank-specific BankMessageParser on its own, one message at a time. Debit, credit,
 * refund, ATM, NEFT and salary alerts are checked field by field: amount and balance in paise,
 * direction, transaction type, account suffix, reference, payee, bank name and confidence. A last
 * test checks that every parser rejects OTP, promotional and failed-payment texts by returning
 * null.
 */
package com.solvodex.android.domain.banking

import com.solvodex.android.domain.model.TransactionDirection
import com.solvodex.android.notification.model.RawNotificationPayload
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class BankParsersTest {

    /**
     * The test package is not a bank app and the title is null, so only the text can drive the
     * parse. The 1000 ms post time differs from any date in the texts, which shows when a date
     * taken from the text wins.
     */
    private fun payload(text: String) = RawNotificationPayload(packageName = "com.test.sms", postTimeEpochMs = 1_000L, title = null, text = text)

    /**
     * A null from the parser means the text was rejected. It is turned into an AssertionError
     * naming the bank and the text, so a failure shows which case broke.
     */
    private fun parse(parser: BankMessageParser, text: String): ParsedBankMessage =
        parser.parse(payload(text)) ?: throw AssertionError("${parser.bankName} rejected: $text")

    private fun assertParsed(
        message: ParsedBankMessage, amountPaise: Long, direction: TransactionDirection, type: BankTransactionType,
        suffix: String?, reference: String?, balancePaise: Long?, payee: String
    ) {
        assertEquals(amountPaise, message.amountPaise)
        assertEquals(direction, message.direction)
        assertEquals(type, message.transactionType)
        assertEquals(suffix, message.accountSuffix)
        assertEquals(reference, message.referenceNumber)
        assertEquals(balancePaise, message.reportedBalancePaise)
        assertEquals(payee, message.merchantOrPayee)
    }

    @Test
    fun debitAlertsOfEachBankGiveAmountSuffixReferenceBalanceAndPayee() {
        // Tracing this case: "Rs.1,250.50" becomes 125050 paise and "Avl Bal Rs 10,000.00" becomes
        // 1,000,000. The suffix is the last four digits of XX1234, and the payee is the text
        // between "to" and "on".
        val hdfc = parse(HdfcBankParser(), "Sent Rs.1,250.50 from HDFC Bank A/c XX1234 to SWIGGY on 05-03-24 UPI Ref 412345678901 Avl Bal Rs 10,000.00. Not you? Call 18002026161")
        assertParsed(hdfc, 125050, TransactionDirection.DEBIT, BankTransactionType.UPI_DEBIT, "1234", "412345678901", 1_000_000, "SWIGGY")
        assertEquals("HDFC Bank", hdfc.bankName)
        assertEquals(0.98f, hdfc.confidence)
        // The date in the text, with a two-digit year, sets the time instead of the post time.
        val day = Calendar.getInstance().apply { timeInMillis = hdfc.timestampEpochMs }
        assertEquals(listOf(2024, Calendar.MARCH, 5), listOf(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH)))

        // The "BIL*" prefix in "Info: BIL*AIRTEL" is dropped, leaving AIRTEL as the payee, and a
        // colon after "Ref" is accepted.
        assertParsed(parse(IciciBankParser(), "ICICI Bank Acct XX9012 debited for Rs 899.00 on 07-Mar-24; Info: BIL*AIRTEL. Ref: 512345678901. Avl Bal: Rs 4,100.00"),
            89900, TransactionDirection.DEBIT, BankTransactionType.UPI_DEBIT, "9012", "512345678901", 410_000, "AIRTEL")
        // "to" inside "Automatic" and "at" ending "Flat" are not taken as the payee keyword.
        assertEquals("NETFLIX", parse(IciciBankParser(), "ICICI Bank Acct XX9012 debited for Rs 649.00 on 07-Mar-24 for Automatic payment to NETFLIX. Ref: 512345678902").merchantOrPayee)
        assertEquals("RAVI KUMAR", parse(HdfcBankParser(), "Sent Rs.9,000.00 from HDFC Bank A/c XX1234 for Flat rent to RAVI KUMAR on 05-03-24 UPI Ref 412345678902").merchantOrPayee)
        // Kotak's "AC X7890" has a single X, and with no balance in the text reportedBalancePaise
        // is null.
        assertParsed(parse(KotakBankParser(), "Sent Rs.300.00 from Kotak Bank AC X7890 to ZOMATO on 09-03-24. UPI Ref 434567890123"),
            30000, TransactionDirection.DEBIT, BankTransactionType.UPI_DEBIT, "7890", "434567890123", null, "ZOMATO")

        // This text has no reference, so that field is null. The payee comes from "at", the ATM
        // type sets isAtmCashMovement, and KVB scores 0.90 against HDFC's 0.98.
        val kvb = parse(KvbBankParser(), "Your KVB A/c XXXX4321 is debited for Rs.2,000.00 for ATM withdrawal at KVB ATM CHENNAI on 10-03-24. Avl Bal Rs.8,000.00")
        assertParsed(kvb, 200000, TransactionDirection.DEBIT, BankTransactionType.ATM_WITHDRAWAL, "4321", null, 800_000, "KVB ATM CHENNAI")
        assertTrue(kvb.isAtmCashMovement)
        assertEquals(0.90f, kvb.confidence)

        // The generic parser takes the bank name from the text itself. It accepts "towards" as the
        // payee keyword and "Bal" without "Avl".
        val generic = parse(GenericBankParser(), "Rs.750.00 debited from your Canara Bank A/c XX1357 towards BESCOM on 11-03-24. UPI Ref 712345678901. Bal Rs.3,250.00")
        assertParsed(generic, 75000, TransactionDirection.DEBIT, BankTransactionType.UPI_DEBIT, "1357", "712345678901", 325_000, "BESCOM")
        assertEquals("Canara Bank", generic.bankName)
    }

    @Test
    fun creditAndRefundAlertsAreCredits() {
        // "Rs.25,500.75" becomes 2,550,075 paise, and for a credit the payee is read after "from".
        assertParsed(parse(SbiBankParser(), "Dear Customer, your A/c X5678 is credited with Rs.5,000.00 on 06-Mar-24 from RAMESH KUMAR. UPI Ref No 423456789012. Avl Bal Rs.25,500.75"),
            500000, TransactionDirection.CREDIT, BankTransactionType.UPI_CREDIT, "5678", "423456789012", 2_550_075, "RAMESH KUMAR")
        // Axis alerts use "INR" instead of "Rs". The reference here is alphanumeric and NEFT
        // wording gives the NEFT_TRANSFER type.
        assertParsed(parse(AxisBankParser(), "NEFT of INR 15,000.00 credited to A/c no. XX3456 on 08-03-24 from ACME CORP. Ref no AXN1234567. Avl Bal INR 40,000.00"),
            1_500_000, TransactionDirection.CREDIT, BankTransactionType.NEFT_TRANSFER, "3456", "AXN1234567", 4_000_000, "ACME CORP")
        // The payee is read after "by", and the words "Salary credit" give SALARY_CREDIT rather
        // than a plain credit type.
        assertParsed(parse(IndianBankParser(), "Indian Bank: Your A/c XX2468 is credited with Rs.45,000.00 on 01-03-24 by ACME LTD. Salary credit. Ref no 612345678901. Avl Bal Rs.50,000.00"),
            4_500_000, TransactionDirection.CREDIT, BankTransactionType.SALARY_CREDIT, "2468", "612345678901", 5_000_000, "ACME LTD")
        // Refund wording makes a credit of the REFUND_REVERSAL type.
        assertParsed(parse(HdfcBankParser(), "Refund of Rs.499.00 credited to HDFC Bank A/c XX1234 from AMAZON. Ref 812345678901"),
            49900, TransactionDirection.CREDIT, BankTransactionType.REFUND_REVERSAL, "1234", "812345678901", null, "AMAZON")
    }

    @Test
    fun otpPromotionalAndFailedTextsAreRejectedByEveryParser() {
        // The generic parser is in this list, so the rejections below hold even for a parser that
        // is not tied to one bank.
        val parsers = listOf(HdfcBankParser(), SbiBankParser(), IciciBankParser(), AxisBankParser(), KotakBankParser(),
            KvbBankParser(), IndianBankParser(), GenericBankParser())
        // Each text contains an amount and debit or credit wording, so it must be rejected by its
        // OTP, promotional or "failed" wording.
        val texts = listOf(
            "123456 is your OTP for txn of Rs.2,000.00 debited from A/c XX1234 at AMAZON. Do not share it",
            "Congratulations! You are eligible for a pre-approved loan, Rs 5,00,000 credited instantly. Apply now",
            "Txn of Rs.300.00 debited from A/c XX1234 to ZOMATO failed"
        )
        for (parser in parsers) for (text in texts) assertNull("${parser.bankName}: $text", parser.parse(payload(text)))
    }
}
