/*
 * Room row for the budgets table: a spending limit in paise for a period type, with an optional
 * category id.
 */
package com.solvodex.android.data.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "budgets")
data class BudgetEntity(
    @PrimaryKey val id: String,
    val categoryId: String? = null,
    val periodType: String,
    val limitPaise: Long,
    val createdAtEpochMs: Long,
    val updatedAtEpochMs: Long
)
