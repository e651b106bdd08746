package com.solvodex.android.widget

/**
 * Internal, so the quick-expense dialog in this package can switch between these phases.
 */
internal enum class QuickExpenseScreenState { RECORDING, CONFIRMATION, MANUAL_ENTRY, ERROR }
