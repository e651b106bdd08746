package com.solvodex.android.data.db.entity

data class CategorySpending(
    val categoryId: String,
    val totalPaise: Long,
    val count: Int
)
