package com.solvodex.android.data.db

/**
 * Database contract defining the name and current schema version.
 */
object DatabaseContract {
    const val DATABASE_NAME = "solvodex_db"
    /**
     * Raise this only together with a new Migration added to AppDatabase.MIGRATIONS.
     */
    const val DATABASE_VERSION = 5
}
