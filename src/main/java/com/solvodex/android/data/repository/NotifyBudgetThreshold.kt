package com.solvodex.android.data.repository

import com.solvodex.android.notification.SpendoNotificationHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// ── Budget threshold notifications ──────────────────────────────────────────

/** Checks in the background whether budget thresholds are crossed. */
fun SpendoFinancialRepository.checkBudgetThresholdInBackground() {
    val ctx = context
    // Returns at once; the check runs on the IO dispatcher in a new scope tied to no caller's
    // lifecycle.
    CoroutineScope(Dispatchers.IO).launch {
        SpendoNotificationHelper.checkAndNotifyBudgetThreshold(ctx)
    }
}
