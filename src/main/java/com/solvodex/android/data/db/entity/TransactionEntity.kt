package com.solvodex.android.data.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Row of the transactions table keyed by id. Amounts are whole paise, so 12550 means 125.50 INR.
 * Timestamp defaults read the clock when each instance is built. direction and reviewStatus compare
 * without case, so "DEBIT" matches the DAO's 'debit' and "CONFIRMED" its 'confirmed'. The last
 * four columns default from direction, merchantName, categoryId and sourcePackage.
 */
@Entity(tableName = "transactions")
data class TransactionEntity(
    @PrimaryKey val id: String,
    val amountPaise: Long,
    val currencyCode: String = "INR",
    @ColumnInfo(collate = ColumnInfo.NOCASE) val direction: String,
    val merchantName: String? = null,
    val note: String? = null,
    val categoryId: String = "OTHER",
    val occurredAtEpochMs: Long = System.currentTimeMillis(),
    val sourceType: String = "MANUAL",
    val sourcePackage: String? = null,
    val confidence: Float? = null,
    @ColumnInfo(collate = ColumnInfo.NOCASE) val reviewStatus: String = "CONFIRMED",
    val dedupeKey: String? = null,
    val createdAtEpochMs: Long = System.currentTimeMillis(),
    val updatedAtEpochMs: Long = System.currentTimeMillis(),
    val bankAccountId: String? = null,
    val bankAccountName: String? = null,
    val isDebit: Boolean = direction.equals("DEBIT", ignoreCase = true),
    val consolidatedMerchant: String? = merchantName,
    val consolidatedCategory: String? = categoryId,
    val rawSender: String? = sourcePackage,
)
