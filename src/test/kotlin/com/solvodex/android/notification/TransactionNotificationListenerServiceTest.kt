/*
 * Drives the notification listener service with hand-built StatusBarNotifications and follows an
 * alert into the database, the app's own notification and its record. Handling goes on after
 * onNotificationPosted returns, so progress is read from the engine's statsFlow, waiting at most
 * 15 s for the extracted or duplicate counts. The tests cover ignored packages, paused detection,
 * duplicate reposts, an allow-list that exists only in the database, and payments that differ only
 * in their UPI reference.
 */
package com.solvodex.android.notification

import android.app.Notification
import android.os.Process
import android.service.notification.StatusBarNotification
import androidx.test.core.app.ApplicationProvider
import com.solvodex.android.SolvoDexApplication
import com.solvodex.android.data.db.entity.BankAccountEntity
import com.solvodex.android.data.repository.MonitoredAppRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TransactionNotificationListenerServiceTest {
    private val app = ApplicationProvider.getApplicationContext<SolvoDexApplication>()
    /**
     * This is the same alert as in the engine test: 125050 paise to SWIGGY from the account ending
     * 1234.
     */
    private val alert = "Sent Rs.1,250.50 from HDFC Bank A/c XX1234 to SWIGGY on 05-03-24 UPI Ref 412345678901"

    @Before
    fun open() = resetAppDatabase()

    @After
    fun close() = resetAppDatabase()

    /**
     * Every built notification has id 1, title "HDFCBK" and the current post time; only the
     * package and the text vary.
     */
    private fun posted(packageName: String, text: String = alert): StatusBarNotification {
        val notification = Notification.Builder(app, "bank").setContentTitle("HDFCBK").setContentText(text).build()
        return StatusBarNotification(packageName, packageName, 1, null, 0, 0, notification, Process.myUserHandle(), null,
            System.currentTimeMillis())
    }

    @Test
    fun monitoredBankAlertEndsAsOnePendingTransactionNotificationAndRecord() = runBlocking {
        val db = app.database
        db.bankAccountDao().insertBankAccount(BankAccountEntity("h1", "HDFC Bank", "SAVINGS", "XXXX1234", 0L, 0L,
            createdAtEpochMs = 0L, updatedAtEpochMs = 0L))
        app.monitoredAppRepository.addApp("com.hdfcbank.android", "HDFC Bank")
        // The app's own package is allow-listed on purpose, so ignoring its alert shows the
        // service skips its own posts whatever the list says.
        app.monitoredAppRepository.addApp(app.packageName, "SolvoDex")
        val service = Robolectric.buildService(TransactionNotificationListenerService::class.java).create().get()

        // None of the next three posts count: an unlisted package, the app itself, and the bank
        // while detection is paused. This is shown by totalProcessed ending at 2.
        service.onNotificationPosted(posted("com.example.game"))
        service.onNotificationPosted(posted(app.packageName))
        app.notificationSettingsRepository.setDetectionPaused(true)
        service.onNotificationPosted(posted("com.hdfcbank.android"))
        app.notificationSettingsRepository.setDetectionPaused(false)

        service.onNotificationPosted(posted("com.hdfcbank.android"))
        // The first extraction is awaited before reposting, so the second post meets a stored
        // transaction and is counted as a duplicate.
        withTimeout(15_000) { app.notificationEngine.statsFlow.first { it.extractedTransactions == 1 } }
        service.onNotificationPosted(posted("com.hdfcbank.android"))
        val stats = withTimeout(15_000) { app.notificationEngine.statsFlow.first { it.duplicatesFiltered == 1 } }
        // The total is 2, covering the two bank posts made while detection was on.
        assertEquals(2, stats.totalProcessed)
        assertNotNull(stats.lastProcessedEpochMs)

        val stored = db.transactionDao().getTransactionsByStatus("PENDING_REVIEW").first().single()
        assertEquals(125050L, stored.amountPaise)
        assertEquals("SWIGGY", stored.merchantName)
        assertEquals("h1", stored.bankAccountId)
        assertEquals(1, db.transactionDao().getPendingReviewCountDirect())

        // The duplicate added no notification, so exactly one is posted. Its text shows 125050
        // paise formatted as ₹1,250.50.
        val notification = postedNotifications(app).single()
        assertEquals("A new expense is ready", notification.title)
        assertEquals("₹1,250.50 at SWIGGY was detected. Review it before adding it to Spendo.", notification.text)
        val record = db.notificationRecordDao().getAllNotificationRecords().first().single()
        // The record pairs its category with the detected amount in paise.
        assertEquals("Transactions" to 125050L, record.category to record.detectedAmountPaise)
    }

    /**
     * Unlike the first test, the service is also told it is connected before it receives posts.
     */
    private fun connectedService() = Robolectric.buildService(TransactionNotificationListenerService::class.java).create().get()
        .apply { onListenerConnected() }

    /** Waits until this many alerts have been stored or filtered as duplicates. */
    private suspend fun awaitHandled(count: Int) = withTimeout(15_000) {
        // The sum is used because either outcome, stored or filtered, counts as handled.
        app.notificationEngine.statsFlow.first { it.extractedTransactions + it.duplicatesFiltered == count }
    }

    @Test
    fun firstAlertAfterTheProcessStartsIsQueued() = runBlocking {
        // The allow-list was stored by an earlier process; this process has not read it yet.
        app.database.monitoredAppDao().insertDefaultApps(MonitoredAppRepository.DEFAULT_KNOWN_FINANCIAL_APPS)
        // No addApp call is made in this test, so the alert is queued only if the service finds
        // the package in the list stored in the database.
        connectedService().onNotificationPosted(posted("com.hdfcbank.android"))
        awaitHandled(1)
        assertEquals(1, app.database.transactionDao().getPendingReviewCountDirect())
        assertEquals("A new expense is ready", postedNotifications(app).single().title)
    }

    @Test
    fun paymentsWithTheirOwnReferencesAreNotMerged() = runBlocking {
        app.monitoredAppRepository.addApp("com.hdfcbank.android", "HDFC Bank")
        val service = connectedService()
        // The two references differ only in the last digit; amount, merchant and account are the
        // same. Each alert is awaited before the next, and both must be queued.
        for ((index, ref) in listOf("534512345601", "534512345602").withIndex()) {
            service.onNotificationPosted(posted("com.hdfcbank.android", "Sent Rs.640.00 from HDFC Bank A/c XX4321 to CHAIPOINT on 05-03-24 UPI Ref $ref"))
            awaitHandled(index + 1)
        }
        assertEquals(2, app.database.transactionDao().getPendingReviewCountDirect())
    }

    @Test
    fun oneAlertPostedAgainAtOnceIsQueuedOnce() = runBlocking {
        app.monitoredAppRepository.addApp("com.hdfcbank.android", "HDFC Bank")
        val service = connectedService()
        // Posted, then updated twice, a few milliseconds apart.
        repeat(3) { service.onNotificationPosted(posted("com.hdfcbank.android")) }
        // The three posts are not awaited one by one. Exactly one must be stored and the other two
        // filtered: 1 + 2 = 3 handled.
        val stats = awaitHandled(3)
        assertEquals(1 to 2, stats.extractedTransactions to stats.duplicatesFiltered)
        assertEquals(1, app.database.transactionDao().getPendingReviewCountDirect())
    }
}
