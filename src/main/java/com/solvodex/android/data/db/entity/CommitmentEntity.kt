/*
 * Room row for the commitments table: a titled amount in paise, due at an epoch-millisecond time,
 * with a paid flag.
 */
package com.solvodex.android.data.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Columns use snake_case names through ColumnInfo, so queries must name amount_paise,
 * due_at_epoch_ms and is_paid; new rows start unpaid, with both timestamps set at construction.
 */
@Entity(tableName = "commitments")
data class CommitmentEntity(
    @PrimaryKey val id: String,
    val title: String,
    @ColumnInfo(name = "amount_paise") val amountPaise: Long,
    @ColumnInfo(name = "due_at_epoch_ms") val dueAtEpochMs: Long,
    @ColumnInfo(name = "is_paid") val isPaid: Boolean = false,
    @ColumnInfo(name = "created_at_epoch_ms") val createdAtEpochMs: Long = System.currentTimeMillis(),
    @ColumnInfo(name = "updated_at_epoch_ms") val updatedAtEpochMs: Long = System.currentTimeMillis()
)
