package com.solvodex.android.ui.spendo.model

// Chat message wrapper
data class SpendoChatMessage(
    val id: String,
    val sender: String, // e.g. "SPENDO"
    val text: String,
    val timestamp: Long = System.currentTimeMillis(),
    val isActionable: Boolean = false,
    val pendingExpense: PendingExpenseConfirmation? = null
)
