/*
 * Tracks commitments, each with a due time and a paid flag. It offers Flows of unpaid items in due
 * order, plus totals of the amounts still unpaid.
 */
package com.solvodex.android.data.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.solvodex.android.data.db.entity.CommitmentEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface CommitmentDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(commitment: CommitmentEntity)

    @Update
    suspend fun update(commitment: CommitmentEntity)

    @Delete
    suspend fun delete(commitment: CommitmentEntity)

    /**
     * Unpaid commitments only, soonest due first.
     */
    @Query("SELECT * FROM commitments WHERE is_paid = 0 ORDER BY due_at_epoch_ms ASC")
    fun getUnpaidCommitments(): Flow<List<CommitmentEntity>>

    @Query("SELECT * FROM commitments ORDER BY due_at_epoch_ms DESC")
    fun getAllCommitments(): Flow<List<CommitmentEntity>>

    /**
     * The bound is inclusive: with upToEpochMs = 1000, a commitment due at 1000 is included.
     * Unpaid items already past due always pass this test.
     */
    @Query("""
        SELECT * FROM commitments 
        WHERE is_paid = 0 AND due_at_epoch_ms <= :upToEpochMs 
        ORDER BY due_at_epoch_ms ASC
    """)
    fun getPendingCommitmentsDueBefore(upToEpochMs: Long): Flow<List<CommitmentEntity>>

    @Query("""
        SELECT SUM(amount_paise) FROM commitments 
        WHERE is_paid = 0 AND due_at_epoch_ms <= :upToEpochMs
    """)
    /**
     * SUM over no matching rows yields SQL NULL, which arrives as null rather than 0, so callers
     * must read null as nothing owed.
     */
    fun sumPendingCommitmentsDueBefore(upToEpochMs: Long): Flow<Long?>

    /**
     * Totals every unpaid commitment regardless of due time, and also returns null when none is
     * unpaid.
     */
    @Query("SELECT SUM(amount_paise) FROM commitments WHERE is_paid = 0")
    suspend fun sumActiveCommitmentsDirect(): Long?

    @Query("DELETE FROM commitments")
    suspend fun clear()
}
