package com.solvodex.android.data.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * isPaid starts false, and both timestamps default to when the object is constructed, not when it
 * is inserted.
 */
@Entity(tableName = "commitments")
data class CommitmentEntity(
    @PrimaryKey val id: String,
    val title: String,
    val amountPaise: Long,
    val dueAtEpochMs: Long,
    val isPaid: Boolean = false,
    val createdAtEpochMs: Long = System.currentTimeMillis(),
    val updatedAtEpochMs: Long = System.currentTimeMillis()
)
