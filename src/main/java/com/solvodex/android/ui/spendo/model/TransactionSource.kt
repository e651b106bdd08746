/*
 * Two possible transaction origins, manual entry or a captured notification.
 */
package com.solvodex.android.ui.spendo.model

enum class TransactionSource {
    MANUAL,
    NOTIFICATION
}
