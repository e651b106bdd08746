/*
 * Tests MonitoredAppRepository, which seeds a default list of financial app packages through its
 * DAO and fills a cache that both isPackageAllowed and isPackageAllowedSync answer from. Seeding
 * runs on the test's own IO scope rather than the test thread. Each repository is therefore polled
 * until a chosen package reads as allowed before any assertion. A second instance over the same
 * database plays the next app start and must see the earlier changes.
 */
package com.solvodex.android.data.repository

import android.app.Application
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.solvodex.android.data.db.AppDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MonitoredAppRepositoryTest {
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), AppDatabase::class.java)
        .allowMainThreadQueries().build()
    /**
     * SupervisorJob keeps one failing child from cancelling the others. close() cancels the scope
     * before closing the database, so seeding work does not outlive the database.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    @After
    fun close() {
        scope.cancel()
        db.close()
    }

    /** Builds a repository as the app does on start and waits until its seeding has filled the cache. */
    private fun startedRepository(probe: String) = MonitoredAppRepository(db.monitoredAppDao(), scope).also { repository ->
        runBlocking { withTimeout(5_000) { while (!repository.isPackageAllowed(probe)) delay(10) } }
    }

    @Test
    fun defaultsSeededOnceThenToggledAddedAndRemoved() = runBlocking {
        val defaults = MonitoredAppRepository.DEFAULT_KNOWN_FINANCIAL_APPS.map { it.packageName }
        val repository = startedRepository("com.phonepe.app")
        assertEquals(defaults, db.monitoredAppDao().getAllMonitoredApps().map { it.packageName })

        repository.toggleAppEnabled("com.phonepe.app", false)
        assertFalse(repository.isPackageAllowed("com.phonepe.app"))
        assertFalse(repository.isPackageAllowedSync("com.phonepe.app"))

        // The package is added with surrounding spaces and then found under the trimmed name.
        repository.addApp(" com.example.bank ", "Example Bank")
        assertTrue(repository.isPackageAllowedSync("com.example.bank"))

        repository.removeApp("net.one97.paytm")
        // A new instance (next app start) keeps the removal and the disabled flag.
        val restarted = startedRepository("com.example.bank")
        assertFalse(restarted.isPackageAllowedSync("net.one97.paytm"))
        assertFalse(restarted.isPackageAllowed("com.phonepe.app"))
        // Expected order: the defaults without the removed package, then the added one at the end.
        assertEquals(defaults - "net.one97.paytm" + "com.example.bank",
            restarted.getAllMonitoredAppsFlow().first().map { it.packageName })
    }
}
