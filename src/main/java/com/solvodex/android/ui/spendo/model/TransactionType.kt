/*
 * Two transaction kinds; the AddTransaction route embeds the constant's name.
 */
package com.solvodex.android.ui.spendo.model

enum class TransactionType { EXPENSE, INCOME }
