/*
 * Defines the fixed spending categories, each with a display label, and turns loosely stored
 * identifiers back into a category.
 */
package com.solvodex.android.domain.model

/**
 * Categorized classes for typical everyday expenditures.
 */
enum class TransactionCategory(val displayName: String) {
    FOOD("Food & Dining"),
    TRANSPORT("Transport"),
    SHOPPING("Shopping"),
    BILLS("Bills & Utilities"),
    HEALTH("Health & Medical"),
    ENTERTAINMENT("Entertainment"),
    INCOME("Income & Salary"),
    TRANSFER("Account Transfer"),
    OTHER("Other");

    companion object {
        fun fromId(id: String?): TransactionCategory {
            return try {
                // "TRANSFERS" in any letter case is accepted as an alias of TRANSFER.
                if (id?.equals("TRANSFERS", ignoreCase = true) == true) {
                    TRANSFER
                } else {
                    // The match ignores case, so "food" gives FOOD, and a null id gives OTHER.
                    valueOf(id?.uppercase() ?: "OTHER")
                }
            } catch (e: Exception) {
                // Any unknown name, such as "groceries", falls back to OTHER.
                OTHER
            }
        }
    }
}
