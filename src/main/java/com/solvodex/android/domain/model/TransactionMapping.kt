/*
 * Converts transactions between the domain model and the database entity in both directions. Enum
 * fields are stored as their constant names and parsed back by exact name. The file-level JvmName
 * sets the class name that Java callers use.
 */
@file:JvmName("TransactionKt")

package com.solvodex.android.domain.model

import com.solvodex.android.data.db.entity.TransactionEntity

/**
 * Converts a Transaction domain model to its database entity representation.
 */
fun Transaction.toEntity(): TransactionEntity {
    return TransactionEntity(
        id = id,
        amountPaise = amountPaise,
        currencyCode = currencyCode,
        direction = direction.name,
        merchantName = merchant,
        note = note,
        categoryId = category.name,
        occurredAtEpochMs = occurredAtEpochMillis,
        sourceType = sourceType.name,
        sourcePackage = sourcePackage,
        confidence = confidence,
        reviewStatus = reviewStatus.name,
        dedupeKey = dedupeKey,
        createdAtEpochMs = createdAtEpochMillis,
        updatedAtEpochMs = updatedAtEpochMillis
    )
}

/**
 * Converts a TransactionEntity database record to the domain model.
 * Unknown enum values fall back to defaults.
 */
fun TransactionEntity.toDomain(): Transaction {
    // Unlike TransactionCategory.fromId, valueOf is case-sensitive, so "food" or "TRANSFERS"
    // becomes OTHER. An unknown direction, sourceType or reviewStatus falls back to DEBIT, MANUAL
    // or CONFIRMED, and a null merchantName becomes "Unknown Payee". An amountPaise of zero or
    // less still makes the Transaction constructor throw.
    return Transaction(
        id = id,
        amountPaise = amountPaise,
        currencyCode = currencyCode,
        direction = try { TransactionDirection.valueOf(direction) } catch (e: Exception) { TransactionDirection.DEBIT },
        merchant = merchantName ?: "Unknown Payee",
        note = note,
        category = try { TransactionCategory.valueOf(categoryId) } catch (e: Exception) { TransactionCategory.OTHER },
        occurredAtEpochMillis = occurredAtEpochMs,
        sourceType = try { SourceType.valueOf(sourceType) } catch (e: Exception) { SourceType.MANUAL },
        sourcePackage = sourcePackage,
        confidence = confidence,
        reviewStatus = try { ReviewStatus.valueOf(reviewStatus) } catch (e: Exception) { ReviewStatus.CONFIRMED },
        dedupeKey = dedupeKey,
        createdAtEpochMillis = createdAtEpochMs,
        updatedAtEpochMillis = updatedAtEpochMs
    )
}
