/*
 * Defines the Room table row for an income source, holding money as whole paise in a Long and
 * times as epoch milliseconds.
 */
package com.solvodex.android.data.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The id is a caller-supplied String key, the bank account link may be null, and category falls
 * back to "Salary".
 */
@Entity(tableName = "income_sources")
data class IncomeSourceEntity(
    @PrimaryKey val id: String,
    val title: String,
    val amountPaise: Long,
    val isRecurring: Boolean,
    val frequency: String,
    val nextPayDateEpochMs: Long,
    val bankAccountId: String? = null,
    val category: String = "Salary",
    val createdAtEpochMs: Long,
    val updatedAtEpochMs: Long,
)
