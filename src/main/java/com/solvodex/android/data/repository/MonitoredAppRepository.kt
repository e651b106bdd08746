package com.solvodex.android.data.repository

import android.util.Log
import com.solvodex.android.data.db.dao.MonitoredAppDao
import com.solvodex.android.data.db.entity.MonitoredAppEntity
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// ---------------------------------------------------------------------------
// MonitoredAppRepository — single source of truth for the allow-list.
//
// An in-memory set of enabled package names is kept so that
// `isPackageAllowed(pkg)` is a cheap lookup on the hot path.
//
// The set is refreshed whenever the DAO Flow emits.
// ---------------------------------------------------------------------------

class MonitoredAppRepository(
    private val monitoredAppDao: MonitoredAppDao,
    private val externalScope: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob()),
) {

    /**
     * Live Flow of all known apps.
     */
    fun getAllMonitoredAppsFlow(): Flow<List<MonitoredAppEntity>> =
        monitoredAppDao.getAllMonitoredAppsFlow()

    /**
     * In‑memory fast‑path cache of Package Names that are enabled for monitoring.
     * Updated reactively whenever the DB changes.
     */
    private val enabledPackagesCache = ConcurrentHashMap.newKeySet<String>()

    /** False until the cache has been read from the database once; until then isPackageAllowedSync answers. */
    @Volatile
    var isCacheFilled = false
        private set

    /**
     * Runs in externalScope, so the constructor returns before seeding finishes. Until the first
     * refresh, isPackageAllowed returns false for every package.
     */
    init {
        externalScope.launch {
            try {
                // Seeding runs before the first read, so the defaults appear in the cache on first
                // start.
                seedDefaultAppsIfEmpty()
                refreshEnabledPackagesCache()
                
                // Keep the in-memory set in sync with DB updates
                monitoredAppDao.getEnabledPackageNamesFlow().collect { enabledList ->
                    replaceCachedPackages(enabledList)
                }
            } catch (e: Exception) {
                // Any failure ends the collector. From then on, only the write methods below
                // update the cache.
                Log.w("MonitoredAppRepo", "Failed to initialize monitored apps cache: ${e.message}")
            }
        }
    }

    /**
     * Returns true if the caller package is on the allow-list and "Enabled" is active.
     * O(1) thread-safe lookup.
     */
    fun isPackageAllowed(packageName: String): Boolean {
        // Reads only the cache, never the database, so it is safe on the hot path but lags behind
        // the DB.
        return enabledPackagesCache.contains(packageName)
    }

    suspend fun isPackageAllowedSync(packageName: String): Boolean = withContext(Dispatchers.IO) {
        // Queries the DAO directly. A missing row or a null flag gives false.
        monitoredAppDao.getMonitoredApp(packageName)?.isEnabled == true
    }

    /**
     * Toggle a specific app's enabled/disabled state.
     */
    suspend fun toggleAppEnabled(packageName: String, isEnabled: Boolean) = withContext(Dispatchers.IO) {
        monitoredAppDao.updateEnabledState(packageName, isEnabled, System.currentTimeMillis())
        // Patching the cache here lets callers see the change before the Flow re-emits.
        if (isEnabled) enabledPackagesCache.add(packageName) else enabledPackagesCache.remove(packageName)
    }

    /**
     * Adds or updates a monitored app.
     */
    suspend fun addApp(packageName: String, appName: String, isEnabled: Boolean = true) = withContext(Dispatchers.IO) {
        // Both names are trimmed, so " com.x " is stored and cached as "com.x".
        val entity = MonitoredAppEntity(
            packageName = packageName.trim(),
            appName = appName.trim(),
            isEnabled = isEnabled,
            createdAtEpochMs = System.currentTimeMillis(),
            updatedAtEpochMs = System.currentTimeMillis()
        )
        monitoredAppDao.insertOrUpdate(entity)
        // A disabled insert leaves any existing cache entry until the next Flow emission.
        if (isEnabled) {
            enabledPackagesCache.add(packageName.trim())
        }
    }

    /**
     * Removes an app from the allow-list.
     */
    suspend fun removeApp(packageName: String) = withContext(Dispatchers.IO) {
        // Not trimmed, unlike addApp. Callers must pass the key exactly as stored.
        monitoredAppDao.deleteApp(packageName)
        enabledPackagesCache.remove(packageName)
    }

    /**
     * Manually refresh the cached list of enabled packages.
     */
    suspend fun refreshEnabledPackagesCache() = withContext(Dispatchers.IO) {
        replaceCachedPackages(monitoredAppDao.getEnabledPackageNames())
        isCacheFilled = true
    }

    /** Adding before dropping the rest means a lookup never sees an enabled package missing. */
    private fun replaceCachedPackages(enabledList: List<String>) {
        enabledPackagesCache.addAll(enabledList)
        enabledPackagesCache.retainAll(enabledList.toSet())
    }

    /**
     * Inserts the built-in default apps when the table is empty and refreshes the in-memory cache.
     */
    private suspend fun seedDefaultAppsIfEmpty() = withContext(Dispatchers.IO) {
        if (monitoredAppDao.getCount() == 0) monitoredAppDao.insertDefaultApps(DEFAULT_KNOWN_FINANCIAL_APPS)
        refreshEnabledPackagesCache()
    }

    // -----------------------------------------------------------------------
    companion object {
        /** The financial and SMS apps that are monitored by default. */
        val DEFAULT_KNOWN_FINANCIAL_APPS = listOf(
            MonitoredAppEntity("com.google.android.apps.nbu.paisa.user", "Google Pay", isEnabled = true),
            MonitoredAppEntity("com.phonepe.app", "PhonePe", isEnabled = true),
            MonitoredAppEntity("net.one97.paytm", "Paytm", isEnabled = true),
            MonitoredAppEntity("com.cred.club", "CRED", isEnabled = true),
            MonitoredAppEntity("com.google.android.apps.messaging", "Messages by Google (SMS)", isEnabled = true),
            MonitoredAppEntity("com.samsung.android.messaging", "Samsung Messages (SMS)", isEnabled = true),
            MonitoredAppEntity("com.android.mms", "System Messages (SMS)", isEnabled = true),
            MonitoredAppEntity("com.hdfcbank.android", "HDFC Bank MobileBanking", isEnabled = true),
            MonitoredAppEntity("com.csam.icici.bank.imobile", "ICICI iMobile Pay", isEnabled = true),
            MonitoredAppEntity("com.sbi.lotusintouch", "YONO SBI", isEnabled = true),
            MonitoredAppEntity("com.axis.mobile", "Axis Mobile", isEnabled = true),
            MonitoredAppEntity("in.org.npci.upiapp", "BHIM UPI", isEnabled = true),
            MonitoredAppEntity("com.kvb.dlite", "Karur Vysya Bank (KVB DLite)", isEnabled = true),
            MonitoredAppEntity("com.kvb.mobilebanking", "Karur Vysya Bank (KVB Mobile)", isEnabled = true),
            MonitoredAppEntity("com.msf.kbank.mobile", "Kotak Mahindra Bank", isEnabled = true),
            MonitoredAppEntity("com.infrasofttech.IndianBank", "Indian Bank IndOASIS", isEnabled = true),
        )
    }
}
