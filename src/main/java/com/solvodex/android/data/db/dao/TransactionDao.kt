/*
 * Room data-access interface for the transactions table: it inserts, updates and deletes rows, and
 * answers reads either as Flows that emit again whenever the table changes or as one-shot suspend
 * calls, several of them named with a Direct suffix. Many lists and totals count a row only when
 * reviewStatus is 'confirmed' or 'manual', so pending rows stay out of those figures until
 * reviewed. Amounts are summed in paise, and each SUM query returns null rather than zero when no
 * row matches. The companion lists supply the default arguments of the transfer queries.
 */
package com.solvodex.android.data.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.solvodex.android.data.db.entity.CategorySpending
import com.solvodex.android.data.db.entity.TransactionEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface TransactionDao {
    /**
     * IGNORE drops a row that clashes with an existing primary key or unique constraint without
     * throwing, leaving the stored row unchanged.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertTransaction(transaction: TransactionEntity)

    /**
     * The same rule applies per row: clashing rows are skipped while the rest of the list is still
     * inserted.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertTransactions(transactions: List<TransactionEntity>)

    /**
     * Room finds the stored row by primary key and overwrites every column; an unknown key changes
     * nothing.
     */
    @Update
    suspend fun updateTransaction(transaction: TransactionEntity)

    /**
     * Only the primary key of the passed object has to match for the row to be removed.
     */
    @Delete
    suspend fun deleteTransaction(transaction: TransactionEntity)

    /**
     * The default timestamp is taken at call time, so the row records when its status changed; an
     * id that matches no row leaves the table untouched.
     */
    @Query("UPDATE transactions SET reviewStatus = :newStatus, updatedAtEpochMs = :updatedAt WHERE id = :id")
    suspend fun updateReviewStatus(id: String, newStatus: String, updatedAt: Long = System.currentTimeMillis())

    /**
     * Emits null while the id is absent, and emits again on any later change to the table.
     */
    @Query("SELECT * FROM transactions WHERE id = :id LIMIT 1")
    fun getTransactionById(id: String): Flow<TransactionEntity?>

    /**
     * One-shot form of the lookup above, for code that needs the row once rather than a stream.
     */
    @Query("SELECT * FROM transactions WHERE id = :id LIMIT 1")
    suspend fun getTransactionByIdDirect(id: String): TransactionEntity?

    @Query("SELECT * FROM transactions WHERE dedupeKey = :dedupeKey LIMIT 1")
    suspend fun getTransactionByDedupeKey(dedupeKey: String): TransactionEntity?

    @Query("SELECT * FROM transactions WHERE reviewStatus IN ('confirmed', 'manual') ORDER BY occurredAtEpochMs DESC")
    fun getConfirmedTransactions(): Flow<List<TransactionEntity>>
    
    /**
     * One-shot snapshot of the same reviewed list, newest first.
     */
    @Query("SELECT * FROM transactions WHERE reviewStatus IN ('confirmed', 'manual') ORDER BY occurredAtEpochMs DESC")
    suspend fun getConfirmedTransactionsDirect(): List<TransactionEntity>

    /**
     * Takes any status string, so this also lists pending rows.
     */
    @Query("SELECT * FROM transactions WHERE reviewStatus = :reviewStatus ORDER BY occurredAtEpochMs DESC")
    fun getTransactionsByStatus(reviewStatus: String): Flow<List<TransactionEntity>>

    /**
     * direction is compared as given, such as 'debit' or 'credit', and only reviewed rows count.
     */
    @Query("SELECT * FROM transactions WHERE direction = :direction AND reviewStatus IN ('confirmed', 'manual') ORDER BY occurredAtEpochMs DESC")
    fun getTransactionsByDirection(direction: String): Flow<List<TransactionEntity>>

    /**
     * Counts rows of every review status for the account.
     */
    @Query("SELECT COUNT(*) FROM transactions WHERE bankAccountId = :bankAccountId")
    suspend fun getTransactionCountForAccount(bankAccountId: String): Int

    @Query("DELETE FROM transactions WHERE id = :id")
    suspend fun deleteTransactionById(id: String)

    @Query("SELECT id FROM transactions")
    suspend fun getAllTransactionIds(): List<String>

    /**
     * Clears the whole table, not only reviewed rows.
     */
    @Query("DELETE FROM transactions")
    suspend fun deleteAllTransactions()

    /**
     * The query matches as a case-insensitive substring of either merchant field, so 'cafe'
     * matches 'Blue Cafe'; a row matching both fields is still summed once, and % or _ in the
     * query act as LIKE wildcards.
     */
    @Query("SELECT SUM(amountPaise) FROM transactions WHERE (lower(consolidatedMerchant) LIKE '%' || lower(:merchantQuery) || '%' OR lower(merchantName) LIKE '%' || lower(:merchantQuery) || '%') AND reviewStatus IN ('confirmed', 'manual') AND direction = 'debit'")
    suspend fun getMerchantTotalSpendDirect(merchantQuery: String): Long?

    @Query("SELECT SUM(amountPaise) FROM transactions WHERE occurredAtEpochMs BETWEEN :startTime AND :endTime AND direction = 'debit' AND reviewStatus IN ('confirmed', 'manual')")
    suspend fun getDebitsInDateRangeDirect(startTime: Long, endTime: Long): Long?

    @Query("SELECT SUM(amountPaise) FROM transactions WHERE occurredAtEpochMs BETWEEN :startTime AND :endTime AND direction = 'credit' AND reviewStatus IN ('confirmed', 'manual')")
    suspend fun getCreditsInDateRangeDirect(startTime: Long, endTime: Long): Long?

    @Query("SELECT * FROM transactions WHERE ABS(amountPaise - :amountPaise) < 100 AND direction = :direction AND occurredAtEpochMs BETWEEN :minTime AND :maxTime")
    suspend fun findPotentialDuplicates(amountPaise: Long, direction: String, minTime: Long, maxTime: Long): List<TransactionEntity>

    /**
     * Both bounds are inclusive and rows of every review status are returned.
     */
    @Query("""
        SELECT * FROM transactions 
        WHERE occurredAtEpochMs BETWEEN :startTime AND :endTime
        ORDER BY occurredAtEpochMs DESC
    """)
    fun getTransactionsInDateRange(startTime: Long, endTime: Long): Flow<List<TransactionEntity>>

    /**
     * SQLite's default LIKE already ignores ASCII case here; pending rows are included.
     */
    @Query("""
        SELECT * FROM transactions 
        WHERE merchantName LIKE '%' || :query || '%' 
           OR consolidatedMerchant LIKE '%' || :query || '%'
        ORDER BY occurredAtEpochMs DESC
    """)
    fun searchTransactions(query: String): Flow<List<TransactionEntity>>

    @Query("""
        SELECT * FROM transactions
        WHERE categoryId = :categoryId AND reviewStatus IN ('confirmed', 'manual')
        ORDER BY occurredAtEpochMs DESC
    """)
    fun getTransactionsByCategory(categoryId: String): Flow<List<TransactionEntity>>

    /**
     * Filters on the isDebit flag and has no upper time bound; the aliases totalSpent and count
     * must match CategorySpending's fields for Room to map them, and rows with a null categoryId
     * form a single group.
     */
    @Query("""
        SELECT SUM(amountPaise) as totalSpent, COUNT(*) as count, categoryId
        FROM transactions
        WHERE isDebit = 1 AND reviewStatus IN ('confirmed', 'manual') AND occurredAtEpochMs >= :startOfPeriod
        GROUP BY categoryId
        ORDER BY totalSpent DESC
    """)
    fun getCategorySpendTotals(startOfPeriod: Long): Flow<List<CategorySpending>>

    /**
     * The caller supplies the day bounds, and both are inclusive; debits use isDebit = 1 and the
     * credit query below uses isDebit = 0.
     */
    @Query("""
        SELECT SUM(amountPaise) FROM transactions 
        WHERE isDebit = 1 AND reviewStatus IN ('confirmed', 'manual') 
        AND occurredAtEpochMs BETWEEN :startOfDay AND :endOfDay
    """)
    fun getTodayDebitsPaise(startOfDay: Long, endOfDay: Long): Flow<Long?>

    @Query("""
        SELECT SUM(amountPaise) FROM transactions 
        WHERE isDebit = 0 AND reviewStatus IN ('confirmed', 'manual') 
        AND occurredAtEpochMs BETWEEN :startOfDay AND :endOfDay
    """)
    fun getTodayCreditsPaise(startOfDay: Long, endOfDay: Long): Flow<Long?>

    /**
     * Open-ended period: every reviewed debit from startOfPeriod onward counts, including rows
     * dated later than now.
     */
    @Query("""
        SELECT SUM(amountPaise) FROM transactions 
        WHERE isDebit = 1 AND reviewStatus IN ('confirmed', 'manual') 
        AND occurredAtEpochMs >= :startOfPeriod
    """)
    fun getPeriodDebitsPaise(startOfPeriod: Long): Flow<Long?>

    /**
     * Reviewed credits are split by consolidatedCategory, so a 50000-paise refund lands in the
     * refund total below and not in income.
     */
    @Query("""
        SELECT SUM(amountPaise) FROM transactions 
        WHERE isDebit = 0 AND reviewStatus IN ('confirmed', 'manual') 
        AND occurredAtEpochMs >= :startOfPeriod
        AND consolidatedCategory != 'Refunds'
    """)
    fun getPeriodIncomeCredits(startOfPeriod: Long): Flow<Long?>

    @Query("""
        SELECT SUM(amountPaise) FROM transactions 
        WHERE isDebit = 0 AND reviewStatus IN ('confirmed', 'manual') 
        AND occurredAtEpochMs >= :startOfPeriod
        AND consolidatedCategory == 'Refunds'
    """)
    fun getPeriodRefundCredits(startOfPeriod: Long): Flow<Long?>

    /**
     * Matches the name as a substring of rawSender, not by bankAccountId, and includes every
     * review status.
     */
    @Query("SELECT * FROM transactions WHERE rawSender LIKE '%' || :bankAccountName || '%' ORDER BY occurredAtEpochMs DESC")
    fun getTransactionsForBank(bankAccountName: String): Flow<List<TransactionEntity>>

    /**
     * Unlike getMerchantTotalSpendDirect, this returns rows of every review status.
     */
    @Query("""
        SELECT * FROM transactions 
        WHERE (merchantName LIKE '%' || :merchantQuery || '%' 
           OR consolidatedMerchant LIKE '%' || :merchantQuery || '%')
        ORDER BY occurredAtEpochMs DESC
    """)
    fun getTransactionsForMerchant(merchantQuery: String): Flow<List<TransactionEntity>>

    /**
     * Emits a new count whenever the table changes, for example after updateReviewStatus moves a
     * row out of 'pending_review'.
     */
    @Query("SELECT COUNT(*) FROM transactions WHERE reviewStatus = 'pending_review'")
    fun getPendingReviewCount(): Flow<Int>
    
    @Query("SELECT COUNT(*) FROM transactions WHERE reviewStatus = 'pending_review'")
    suspend fun getPendingReviewCountDirect(): Int

    /**
     * The newest rows whose merchant is exactly this one, ignoring ASCII case.
     */
    @Query("""
        SELECT * FROM transactions
        WHERE merchantName = :merchant COLLATE NOCASE OR consolidatedMerchant = :merchant COLLATE NOCASE
        ORDER BY occurredAtEpochMs DESC
        LIMIT :limit
    """)
    /**
     * limit caps how many of the newest rows each emission holds; in SQLite a negative limit means
     * no cap.
     */
    fun getTransactionsByMerchant(merchant: String, limit: Int): Flow<List<TransactionEntity>>

    /**
     * Special transactions are transfers between the user's own accounts (category TRANSFER, or
     * the plural some sources write); this form returns the confirmed ones.
     */
    @Query("""
        SELECT * FROM transactions
        WHERE categoryId IN (:categoryIds) AND reviewStatus IN (:reviewStatuses)
        ORDER BY occurredAtEpochMs DESC
    """)
    /**
     * Room expands each list into the IN placeholders, so an empty list matches no row.
     */
    fun getSpecialTransactions(
        categoryIds: List<String> = SPECIAL_CATEGORY_IDS,
        reviewStatuses: List<String> = CONFIRMED_STATUSES
    ): Flow<List<TransactionEntity>>

    /**
     * The same transfers in every review status, pending ones included.
     */
    @Query("SELECT * FROM transactions WHERE categoryId IN (:categoryIds) ORDER BY occurredAtEpochMs DESC")
    fun getAllSpecialTransactions(categoryIds: List<String> = SPECIAL_CATEGORY_IDS): Flow<List<TransactionEntity>>

    /**
     * Shared defaults for the transfer queries; changing them changes every caller that relies on
     * the defaults.
     */
    companion object {
        val SPECIAL_CATEGORY_IDS = listOf("TRANSFER", "TRANSFERS")
        val CONFIRMED_STATUSES = listOf("confirmed", "manual")
    }
}
