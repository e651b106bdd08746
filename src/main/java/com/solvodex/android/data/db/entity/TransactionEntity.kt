package com.solvodex.android.data.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Row of the transactions table keyed by id. Amounts are whole paise, so 12550 means 125.50 INR.
 * Timestamp defaults read the clock when each instance is built.
 */
@Entity(tableName = "transactions")
data class TransactionEntity(
    @PrimaryKey val id: String,
    val amountPaise: Long,
    val currencyCode: String = "INR",
    val direction: String,
    val merchant: String? = null,
    val note: String? = null,
    val categoryId: String = "OTHER",
    val occurredAtEpochMillis: Long = System.currentTimeMillis(),
    val sourceType: String = "MANUAL",
    val sourcePackage: String? = null,
    val confidence: Float? = null,
    val reviewStatus: String = "CONFIRMED",
    val dedupeKey: String? = null,
    val createdAtEpochMillis: Long = System.currentTimeMillis(),
    val updatedAtEpochMillis: Long = System.currentTimeMillis(),
    val bankAccountId: String? = null,
    val bankAccountName: String? = null,
)
