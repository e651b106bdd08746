/*
 * Supplies fixed figures and sample lists for the demo walkthrough, all held in memory with no
 * storage or network access. Amounts are in paise, where 100 paise make one rupee; for example,
 * 35_000L is ₹350. Every timestamp is an offset from one clock reading taken when the object is
 * first initialised, so the items keep their relative order but age as the process keeps running.
 * The transactions and review candidates use sourcePackage values that also appear as packageName
 * entries in sampleMonitoredApps, which ties each sample to a listed app.
 */
package com.solvodex.android.ui.demo

import com.solvodex.android.domain.model.SourceType
import com.solvodex.android.domain.model.TransactionCategory
import com.solvodex.android.domain.model.TransactionDirection
import java.util.concurrent.TimeUnit

/**
 * Realistic demo data for the walkthrough flow.
 *
 * All data is hardcoded in-memory.
 */
object DemoData {

    // ── Constants ─────────────────────────────────────────────────────────────

    val todaySpentPaise: Long = 53_500L           // ₹535
    /**
     * The figure is fixed, not computed from the other values. In contrast, todaySpentPaise equals
     * the two debits dated within hours of now: tx_1 at 35_000 plus tx_2 at 18_500 gives 53_500.
     */
    val safeToSpendTodayPaise: Long = 185_000L    // ₹1,850
    /**
     * The month-to-date figure is set by hand, not summed from sampleTransactions. The four debits
     * there add up to 333_300 paise, so changing a transaction does not change this figure.
     */
    val monthSpendPaise: Long = 428_000L          // ₹4,280 month-to-date
    /**
     * Zero fits the samples, because the only CREDIT, tx_4, is dated three days before now.
     */
    val todayReceivedPaise: Long = 0L

    // ── Reference timestamps ─────────────────────────────────────────────────

    private val now = System.currentTimeMillis()
    /**
     * These reference values must stay declared above the lists, because Kotlin runs object
     * property initialisers from top to bottom. A list moved above them would read 0 and get
     * timestamps near the epoch. One hour is 3_600_000 ms.
     */
    private val oneHour = TimeUnit.HOURS.toMillis(1)
    /**
     * One day is 86_400_000 ms, so 4 * oneDay stays a Long with an offset of 345_600_000 ms.
     * Offsets counted in hours are not guaranteed to fall on today's calendar date, because the
     * clock reading is taken at whatever time the object first initialises.
     */
    private val oneDay  = TimeUnit.DAYS.toMillis(1)

    // ── Sample transactions (5 items) ─────────────────────────────────────────

    val sampleTransactions: List<DemoTransaction> = listOf(
        DemoTransaction(
            id = "tx_1",
            amountPaise = 35_000L,
            direction = TransactionDirection.DEBIT,
            merchant = "Blue Tokai Coffee",
            note = "Cold brew & croissant",
            category = TransactionCategory.FOOD,
            occurredAtEpochMillis = now - 2 * oneHour,
            sourceType = SourceType.NOTIFICATION,
            sourcePackage = "com.google.android.apps.nbu.paisa.user",
        ),
        DemoTransaction(
            id = "tx_2",
            amountPaise = 18_500L,
            direction = TransactionDirection.DEBIT,
            merchant = "Uber India",
            note = "Commute to office",
            category = TransactionCategory.TRANSPORT,
            occurredAtEpochMillis = now - 5 * oneHour,
            sourceType = SourceType.NOTIFICATION,
            sourcePackage = "net.one97.paytm",
        ),
        DemoTransaction(
            id = "tx_3",
            amountPaise = 149_900L,
            direction = TransactionDirection.DEBIT,
            merchant = "Amazon India",
            note = "Books & desk accessories",
            category = TransactionCategory.SHOPPING,
            occurredAtEpochMillis = now - 1 * oneDay,
            sourceType = SourceType.MANUAL,
        ),
        DemoTransaction(
            id = "tx_4",
            amountPaise = 12_500_000L,  // ₹1.25 lakh
            direction = TransactionDirection.CREDIT,
            merchant = "Acme Corp Tech",
            note = "Monthly salary credit",
            category = TransactionCategory.INCOME,
            occurredAtEpochMillis = now - 3 * oneDay,
            sourceType = SourceType.MANUAL,
        ),
        DemoTransaction(
            id = "tx_5",
            amountPaise = 129_900L,
            direction = TransactionDirection.DEBIT,
            merchant = "Airtel Broadband",
            note = "Fiber internet bill",
            category = TransactionCategory.BILLS,
            occurredAtEpochMillis = now - 4 * oneDay,
            sourceType = SourceType.NOTIFICATION,
            sourcePackage = "com.phonepe.app",
        ),
    )

    // ── Sample review candidates (2 items) ────────────────────────────────────

    val sampleReviewCandidates: List<DemoReviewCandidate> = listOf(
        DemoReviewCandidate(
            id = "rev_1",
            amountPaise = 84_000L,
            direction = TransactionDirection.DEBIT,
            sourcePackage = "com.phonepe.app",
            sourceAppName = "PhonePe",
            postedAtEpochMillis = now - 45 * 60_000L,   // 45 mins ago
            confidenceScore = 0.72f,
            uncertaintyReason = "Merchant name ambiguous; matched secondary payment reference",
            suggestedMerchant = "Star Bazaar Supermarket",
        ),
        DemoReviewCandidate(
            id = "rev_2",
            amountPaise = 250_000L,
            direction = TransactionDirection.DEBIT,
            sourcePackage = "net.one97.paytm",
            sourceAppName = "Paytm",
            postedAtEpochMillis = now - 3 * oneHour,
            confidenceScore = 0.68f,
            uncertaintyReason = "Multiple monetary values detected; potential balance statement",
            suggestedMerchant = "PVR Inox Cinemas",
        ),
    )

    // ── Sample monitored apps (6 apps) ────────────────────────────────────────

    val sampleMonitoredApps: List<DemoMonitoredApp> = listOf(
        DemoMonitoredApp(
            packageName = "com.google.android.apps.nbu.paisa.user",
            appName = "Google Pay",
            isEnabled = true,
            category = "UPI & Payments",
        ),
        DemoMonitoredApp(
            packageName = "com.phonepe.app",
            appName = "PhonePe",
            isEnabled = true,
            category = "UPI & Payments",
        ),
        DemoMonitoredApp(
            packageName = "net.one97.paytm",
            appName = "Paytm",
            isEnabled = true,
            category = "UPI & Payments",
        ),
        DemoMonitoredApp(
            packageName = "in.org.npci.upiapp",
            appName = "BHIM UPI",
            isEnabled = false,
            category = "UPI",
        ),
        DemoMonitoredApp(
            packageName = "com.hdfcbank.payzapp",
            appName = "HDFC Bank / PayZapp",
            isEnabled = false,
            category = "Banking",
        ),
        DemoMonitoredApp(
            packageName = "com.icicibank.mobile",
            appName = "iMobile ICICI Bank",
            isEnabled = false,
            category = "Banking",
        ),
    )
}
