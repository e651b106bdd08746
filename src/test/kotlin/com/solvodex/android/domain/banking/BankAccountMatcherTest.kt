/*
 * Tests BankAccountMatcher.matchAccount, which sorts a bank name and an optional account suffix
 * into a match status using the accounts stored in an in-memory Room database. One check runs with
 * no accounts saved. The rest run after one HDFC and two SBI accounts are inserted, covering an
 * exact match, an inferred account, an ambiguous one and the two unlinked outcomes.
 */
package com.solvodex.android.domain.banking

import android.app.Application
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.solvodex.android.data.db.AppDatabase
import com.solvodex.android.data.db.entity.BankAccountEntity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BankAccountMatcherTest {
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), AppDatabase::class.java)
        .allowMainThreadQueries().build()
    private val matcher = BankAccountMatcher(db.bankAccountDao())

    @After
    fun close() = db.close()

    /**
     * Only id, bank name and masked number vary; the type is fixed and balances and timestamps are
     * zero.
     */
    private fun account(id: String, bank: String, masked: String) =
        BankAccountEntity(id, bank, "SAVINGS", masked, 0L, 0L, createdAtEpochMs = 0L, updatedAtEpochMs = 0L)

    @Test
    fun statusesAgainstSavedAccounts() = runBlocking {
        assertEquals(AccountMatchStatus.NO_MATCH_UNLINKED, matcher.matchAccount("HDFC Bank", "1234").status)

        db.bankAccountDao().insertBankAccounts(listOf(account("h1", "HDFC Bank", "XXXX1234"), account("s1", "SBI", "XXXX5678"),
            account("s2", "SBI", "XXXX9012")))

        // "XX1234" matches the stored "XXXX1234" even though the masks differ, so only the
        // trailing digits decide the match.
        val exact = matcher.matchAccount("HDFC Bank", "XX1234")
        assertEquals(AccountMatchStatus.EXACT_MATCH, exact.status)
        assertEquals("h1", exact.matchedAccount?.id)
        assertTrue(exact.isAutoAssignable)

        // With no suffix, HDFC's single saved account is inferred, while SBI's two saved accounts
        // make the match ambiguous.
        assertEquals(AccountMatchStatus.INFERRED_SINGLE_ACCOUNT, matcher.matchAccount("HDFC Bank", null).status)
        assertEquals(AccountMatchStatus.AMBIGUOUS_MULTI_MATCH, matcher.matchAccount("SBI", null).status)
        // A known bank with an unsaved suffix is reported apart from a bank with no saved accounts
        // at all.
        assertEquals(AccountMatchStatus.UNKNOWN_SUFFIX_UNLINKED, matcher.matchAccount("HDFC Bank", "4444").status)
        assertEquals(AccountMatchStatus.NO_MATCH_UNLINKED, matcher.matchAccount("Axis Bank", "7777").status)
    }
}
