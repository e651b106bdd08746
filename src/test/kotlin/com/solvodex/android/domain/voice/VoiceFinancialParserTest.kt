/*
 * Tests VoiceFinancialParser.parseSpeech, which turns a spoken sentence into a VoiceIntent. The
 * intents checked are an expense, an income, a balance question, an ambiguous expense, or general
 * chat. Amounts are in paise and can be given as digits or as Indian number words.
 */
package com.solvodex.android.domain.voice

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class VoiceFinancialParserTest {

    @Test
    fun expenseWithAmountAndMerchant() {
        // 250 rupees becomes 25,000 paise. Only containment of "Starbucks" is checked, because the
        // exact merchant string is not fixed.
        val intent = VoiceFinancialParser.parseSpeech("spent 250 on coffee at Starbucks") as VoiceIntent.AddExpense
        assertEquals(25_000L, intent.amountPaise)
        assertTrue(intent.merchant.contains("Starbucks"))
        // "treatment" holds the letters "atm" but is an expense, not a cash withdrawal.
        assertTrue(VoiceFinancialParser.parseSpeech("spent 800 on medical treatment") is VoiceIntent.AddExpense)
    }

    @Test
    fun incomeBalanceAndNumberWords() {
        // 5000 rupees becomes 500,000 paise, and "salary" is returned as the category "Salary".
        val income = VoiceFinancialParser.parseSpeech("received 5000 salary") as VoiceIntent.AddIncome
        assertEquals(500_000L, income.amountPaise)
        assertEquals("Salary", income.category)

        assertTrue(VoiceFinancialParser.parseSpeech("what is my balance") is VoiceIntent.InquireBalance)

        // "one lakh twenty thousand" is 120,000 rupees, which is 12,000,000 paise.
        val lakh = VoiceFinancialParser.parseSpeech("paid one lakh twenty thousand for rent") as VoiceIntent.AddExpense
        assertEquals(120_000_00L, lakh.amountPaise)
    }

    @Test
    fun emptyOrUnrelatedTextIsChat() {
        // Blank input is chat. Unrelated text comes back as chat carrying the original text, and
        // "paid" with no amount is an ambiguous expense.
        assertTrue(VoiceFinancialParser.parseSpeech("   ") is VoiceIntent.GeneralChat)
        assertEquals(VoiceIntent.GeneralChat("hello there"), VoiceFinancialParser.parseSpeech("hello there"))
        assertTrue(VoiceFinancialParser.parseSpeech("I paid for lunch") is VoiceIntent.AmbiguousExpense)
    }
}
