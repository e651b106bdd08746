/*
 * Holds the process-wide object graph: one AppDatabase plus the repositories, access manager and
 * ingestion engine built from it, each created on first read through a lazy delegate. onCreate
 * publishes the instance through the companion so code without a Context can reach these members.
 * It also wraps the default uncaught exception handler so fatal crashes are logged before being
 * passed on.
 */
package com.solvodex.android

import android.app.Application
import android.util.Log
import com.solvodex.android.data.db.AppDatabase
import com.solvodex.android.data.repository.BudgetRepository
import com.solvodex.android.data.repository.MonitoredAppRepository
import com.solvodex.android.data.repository.NotificationSettingsRepository
import com.solvodex.android.data.repository.SpendoFinancialRepository
import com.solvodex.android.data.repository.TransactionRepository
import com.solvodex.android.notification.NotificationAccessManager
import com.solvodex.android.notification.NotificationIngestionEngine
import com.solvodex.android.notification.TransactionNotificationConsumer

class SolvoDexApplication : Application() {

    // Database — single source of truth for all persistent data.
    // Repositories are lazily initialized from the database.
    val database: AppDatabase by lazy { AppDatabase.getInstance(this) }

    val transactionRepository: TransactionRepository by lazy {
        TransactionRepository(database.transactionDao())
    }

    val spendoFinancialRepository: SpendoFinancialRepository by lazy {
        SpendoFinancialRepository(database)
    }

    // Budget repository
    val budgetRepository: BudgetRepository by lazy {
        BudgetRepository(
            database.budgetSettingsDao(),
            database.commitmentDao(),
            database.transactionDao(),
        )
    }

    // Notification ingestion components
    val monitoredAppRepository: MonitoredAppRepository by lazy {
        MonitoredAppRepository(database.monitoredAppDao())
    }

    val notificationSettingsRepository: NotificationSettingsRepository by lazy {
        NotificationSettingsRepository(this)
    }

    /**
     * Reading this also builds notificationSettingsRepository first if it has not been read yet.
     */
    val notificationAccessManager: NotificationAccessManager by lazy {
        NotificationAccessManager(this, notificationSettingsRepository)
    }

    val notificationEngine: NotificationIngestionEngine by lazy {
        NotificationIngestionEngine(
            transactionDao = database.transactionDao(),
            bankAccountDao = database.bankAccountDao(),
            context = this,
        )
    }

    /**
     * Returns the same engine object under the TransactionNotificationConsumer type, so reading it
     * builds the engine on first use.
     */
    val notificationConsumer: TransactionNotificationConsumer
        get() = notificationEngine

    override fun onCreate() {
        super.onCreate()
        instance = this

        // The previous handler is captured before being replaced so each crash is still forwarded
        // to it after logging; if none was set, only the log runs.
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            Log.e("SolvoDexCrash", "FATAL EXCEPTION on thread ${thread.name}: ${throwable.message}", throwable)
            handler?.uncaughtException(thread, throwable)
        }
    }

    companion object {
        /**
         * Assigned only in onCreate; reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: SolvoDexApplication
            private set
    }
}
