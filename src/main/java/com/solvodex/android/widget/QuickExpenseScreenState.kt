package com.solvodex.android.widget

/**
 * Private, so these dialog phases are visible only within this file.
 */
private enum class QuickExpenseScreenState { RECORDING, CONFIRMATION, MANUAL_ENTRY, ERROR }
