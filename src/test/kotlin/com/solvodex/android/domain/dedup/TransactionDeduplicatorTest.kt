/*
 * Tests TransactionDeduplicator.isDuplicate against a transaction row stored in an in-memory Room
 * database. A candidate counts as a duplicate if it has the same dedupe key at any of the tested
 * times. With a different key, it counts only if it is a near-identical transaction close enough
 * in time.
 */
package com.solvodex.android.domain.dedup

import android.app.Application
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.solvodex.android.data.db.AppDatabase
import com.solvodex.android.data.db.entity.TransactionEntity
import com.solvodex.android.domain.model.TransactionDirection
import com.solvodex.android.domain.parser.TransactionCandidate
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TransactionDeduplicatorTest {
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), AppDatabase::class.java)
        .allowMainThreadQueries().build()
    private val deduplicator = TransactionDeduplicator(db.transactionDao())
    private val t0 = 1_700_000_000_000L

    @After
    fun close() = db.close()

    /**
     * Amount, direction, merchant and package match the stored row, so only the time and the
     * fingerprint vary between cases.
     */
    private fun candidate(at: Long, fingerprint: String) = TransactionCandidate(
        amountPaise = 45_000L, direction = TransactionDirection.DEBIT, merchant = "Swiggy", timestampEpochMs = at,
        sourcePackage = "com.bank.app", confidence = 0.9f, dedupeFingerprint = fingerprint
    )

    @Test
    fun sameKeyOrNearIdenticalRowInWindowIsDuplicate() = runBlocking {
        // The stored merchant is "swiggy " in lower case with a trailing space, while candidates
        // say "Swiggy", so the merchant comparison has to tolerate case and whitespace.
        db.transactionDao().insertTransaction(
            TransactionEntity(id = "t1", amountPaise = 45_000L, direction = "DEBIT", merchantName = "swiggy ",
                occurredAtEpochMs = t0, sourcePackage = "com.bank.app", dedupeKey = "HASH:1")
        )
        // A matching key is a duplicate even an hour later.
        assertTrue(deduplicator.isDuplicate(candidate(t0 + 3_600_000L, "HASH:1")))
        // With different keys, 9 minutes apart is a duplicate and 11 minutes is not, so the time
        // window ends between those two values.
        assertTrue(deduplicator.isDuplicate(candidate(t0 + 9 * 60_000L, "HASH:2")))
        assertFalse(deduplicator.isDuplicate(candidate(t0 + 11 * 60_000L, "HASH:3")))
    }
}
