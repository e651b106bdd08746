/*
 * Models a dated payment obligation in integer paise with a paid flag and validates it when it is
 * built. It maps field by field to and from CommitmentEntity, and fromEntity also goes through the
 * constructor's checks.
 */
package com.solvodex.android.domain.model

import com.solvodex.android.data.db.entity.CommitmentEntity

import java.util.UUID

/**
 * Each instance built without an id gets a fresh random UUID string.
 */
data class Commitment(
    val id: String = UUID.randomUUID().toString(),
    val title: String,
    val amountPaise: Long,
    val dueAtEpochMs: Long,
    val isPaid: Boolean = false,
    val createdAtEpochMs: Long = System.currentTimeMillis(),
    val updatedAtEpochMs: Long = System.currentTimeMillis()
) {
    init {
        // Zero is rejected here, unlike the zero-allowed amounts in BudgetSettings: 0 throws,
        // while 1 paisa passes.
        require(amountPaise > 0L) { "Commitment amount must be strictly positive integer paise." }
        // Whitespace-only titles count as blank and throw.
        require(title.isNotBlank()) { "Commitment title cannot be blank." }
    }

    fun toEntity(): CommitmentEntity {
        return CommitmentEntity(
            id = id,
            title = title,
            amountPaise = amountPaise,
            dueAtEpochMs = dueAtEpochMs,
            isPaid = isPaid,
            createdAtEpochMs = createdAtEpochMs,
            updatedAtEpochMs = updatedAtEpochMs
        )
    }

    companion object {
        fun fromEntity(entity: CommitmentEntity): Commitment {
            return Commitment(
                id = entity.id,
                title = entity.title,
                amountPaise = entity.amountPaise,
                dueAtEpochMs = entity.dueAtEpochMs,
                isPaid = entity.isPaid,
                createdAtEpochMs = entity.createdAtEpochMs,
                updatedAtEpochMs = entity.updatedAtEpochMs
            )
        }
    }
}
