/*
 * Per-category query result rather than a table; totalPaise is read from a column named
 * totalSpent.
 */
package com.solvodex.android.data.db.entity

import androidx.room.ColumnInfo

data class CategorySpending(
    val categoryId: String,
    @ColumnInfo(name = "totalSpent") val totalPaise: Long,
    val count: Int
)
