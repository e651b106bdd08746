/*
 * Defines the Room database that holds every table the data layer uses and hands out one shared
 * instance of it. getInstance builds that instance once under a lock. It registers the four
 * hand-written migrations, so a database stored at any version from 1 to 4 is brought up to
 * version 5 one step at a time. If the file on disk is newer than the code, Room is allowed to
 * wipe and recreate the tables. During the build Room calls init, which keeps the builder's
 * context on the instance, and each abstract DAO accessor returns a Room-generated implementation
 * bound to that instance.
 */
package com.solvodex.android.data.db

import android.content.Context
import androidx.room.Database
import androidx.room.DatabaseConfiguration
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.solvodex.android.data.db.dao.AiProviderConfigDao
import com.solvodex.android.data.db.dao.AppPreferenceDao
import com.solvodex.android.data.db.dao.BankAccountDao
import com.solvodex.android.data.db.dao.BudgetDao
import com.solvodex.android.data.db.dao.BudgetSettingsDao
import com.solvodex.android.data.db.dao.CategoryDao
import com.solvodex.android.data.db.dao.CommitmentDao
import com.solvodex.android.data.db.dao.IncomeSourceDao
import com.solvodex.android.data.db.dao.MonitoredAppDao
import com.solvodex.android.data.db.dao.NotificationRecordDao
import com.solvodex.android.data.db.dao.TransactionDao
import com.solvodex.android.data.db.entity.AiProviderConfigEntity
import com.solvodex.android.data.db.entity.AppPreferenceEntity
import com.solvodex.android.data.db.entity.BankAccountEntity
import com.solvodex.android.data.db.entity.BudgetEntity
import com.solvodex.android.data.db.entity.BudgetSettingsEntity
import com.solvodex.android.data.db.entity.CategoryEntity
import com.solvodex.android.data.db.entity.CommitmentEntity
import com.solvodex.android.data.db.entity.IncomeSourceEntity
import com.solvodex.android.data.db.entity.MonitoredAppEntity
import com.solvodex.android.data.db.entity.NotificationRecordEntity
import com.solvodex.android.data.db.entity.TransactionEntity

/**
 * After migrating, Room checks the opened database against these eleven entity tables. If a
 * migration creates a table or column differently from its entity, the open fails. exportSchema =
 * false stops Room from writing a schema file at build time.
 */
@Database(
    entities = [
        TransactionEntity::class, 
        BudgetEntity::class,
        BudgetSettingsEntity::class,
        CommitmentEntity::class,
        MonitoredAppEntity::class,
        CategoryEntity::class,
        BankAccountEntity::class,
        IncomeSourceEntity::class,
        NotificationRecordEntity::class,
        AppPreferenceEntity::class,
        AiProviderConfigEntity::class
    ],
    version = DatabaseContract.DATABASE_VERSION,
    exportSchema = false
)
/**
 * Room generates the concrete subclass, so obtain the database through getInstance rather than
 * building another one, which keeps a single instance per process.
 */
abstract class AppDatabase : RoomDatabase() {
    
    /**
     * Room implements these accessors. Every method of the DAO interfaces that follow is either
     * suspend or returns a Flow, so Room runs their queries on its own executors instead of the
     * caller's thread.
     */
    abstract fun transactionDao(): TransactionDao
    abstract fun budgetDao(): BudgetDao
    abstract fun budgetSettingsDao(): BudgetSettingsDao
    abstract fun commitmentDao(): CommitmentDao
    abstract fun monitoredAppDao(): MonitoredAppDao
    abstract fun categoryDao(): CategoryDao
    abstract fun bankAccountDao(): BankAccountDao
    abstract fun incomeSourceDao(): IncomeSourceDao
    abstract fun notificationRecordDao(): NotificationRecordDao
    abstract fun appPreferenceDao(): AppPreferenceDao
    abstract fun aiProviderConfigDao(): AiProviderConfigDao

    /** The context the database was built with; the repositories post notifications through it. */
    lateinit var context: Context
        /**
         * private set means only init assigns the context, so callers cannot replace it after the
         * build.
         */
        private set

    /**
     * Room's builder calls init inside build(), so context is set before getInstance returns.
     * Reading context on an instance that did not go through the builder throws
     * UninitializedPropertyAccessException, because the property is lateinit.
     */
    override fun init(configuration: DatabaseConfiguration) {
        // super.init sets up Room's open helper and internal state from the same configuration;
        // without it the database could not be used.
        super.init(configuration)
        // configuration.context is the context given to Room.databaseBuilder, which getInstance
        // passes as the application context. The stored reference is therefore not tied to any
        // Activity's lifetime.
        context = configuration.context
    }

    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null

        /**
         * Migration from version 1 to 2
         */
        val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // budget_settings has an integer primary key, and BudgetSettingsDao only ever
                // reads the row with id 1, so rows with any other id are never seen. IF NOT EXISTS
                // lets the statement pass when the table already exists, but Room still rejects
                // the open if that table's columns differ from BudgetSettingsEntity.
                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS `budget_settings` (
                        `id` INTEGER NOT NULL,
                        `budget_period` TEXT NOT NULL,
                        `monthly_income_paise` INTEGER,
                        `starting_spendable_balance_paise` INTEGER,
                        `savings_reserve_paise` INTEGER NOT NULL,
                        `created_at_epoch_ms` INTEGER NOT NULL,
                        `updated_at_epoch_ms` INTEGER NOT NULL,
                        PRIMARY KEY(`id`)
                    )
                """.trimIndent())
                
                // These snake_case column names are the ones CommitmentDao's queries use. is_paid
                // is an INTEGER flag that those queries compare with 0.
                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS `commitments` (
                        `id` TEXT NOT NULL,
                        `title` TEXT NOT NULL,
                        `amount_paise` INTEGER NOT NULL,
                        `due_at_epoch_ms` INTEGER NOT NULL,
                        `is_paid` INTEGER NOT NULL,
                        `created_at_epoch_ms` INTEGER NOT NULL,
                        `updated_at_epoch_ms` INTEGER NOT NULL,
                        PRIMARY KEY(`id`)
                    )
                """.trimIndent())
            }
        }

        /**
         * Migration from version 2 to 3
         */
        val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // package_name is the primary key, so there is at most one row per app package.
                // MonitoredAppDao's REPLACE insert overwrites an existing row, while its IGNORE
                // insert leaves it alone.
                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS `monitored_apps` (
                        `package_name` TEXT NOT NULL,
                        `app_name` TEXT NOT NULL,
                        `is_enabled` INTEGER NOT NULL,
                        `created_at_epoch_ms` INTEGER NOT NULL,
                        `updated_at_epoch_ms` INTEGER NOT NULL,
                        PRIMARY KEY(`package_name`)
                    )
                """.trimIndent())
            }
        }

        /**
         * Migration from version 3 to 4:
         * - Adds bankAccountId and bankAccountName to transactions
         * - Creates categories, budgets, bank_accounts tables
         */
        val MIGRATION_3_4 = object : Migration(3, 4) {
            // Upgrades a version-3 database in place. Existing transaction rows keep their data
            // and read NULL in the two new columns, and seven new tables start out empty.
            override fun migrate(db: SupportSQLiteDatabase) {
                // Add new columns to existing transactions table
                db.execSQL("ALTER TABLE transactions ADD COLUMN bankAccountId TEXT")
                // Unlike the CREATE TABLE statements, these ALTERs are not guarded, so they throw
                // if the column already exists. The columns are nullable, which lets SQLite add
                // them to a table that already has rows, since it cannot add a NOT NULL column
                // without a default.
                db.execSQL("ALTER TABLE transactions ADD COLUMN bankAccountName TEXT")

                // Create categories table
                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS `categories` (
                        `id` TEXT NOT NULL,
                        `name` TEXT NOT NULL,
                        `iconName` TEXT NOT NULL,
                        `colorHex` TEXT NOT NULL,
                        `type` TEXT NOT NULL,
                        `isDefault` INTEGER NOT NULL,
                        PRIMARY KEY(`id`)
                    )
                """.trimIndent())

                // Create budgets table
                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS `budgets` (
                        `id` TEXT NOT NULL,
                        `categoryId` TEXT,
                        `periodType` TEXT NOT NULL,
                        `limitPaise` INTEGER NOT NULL,
                        `createdAtEpochMs` INTEGER NOT NULL,
                        `updatedAtEpochMs` INTEGER NOT NULL,
                        PRIMARY KEY(`id`)
                    )
                """.trimIndent())

                // Create bank_accounts table
                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS `bank_accounts` (
                        `id` TEXT NOT NULL,
                        `bankName` TEXT NOT NULL,
                        `accountType` TEXT NOT NULL,
                        `maskedAccountNumber` TEXT NOT NULL,
                        `balancePaise` INTEGER NOT NULL,
                        `openingBalancePaise` INTEGER NOT NULL,
                        `isPrimary` INTEGER NOT NULL,
                        `createdAtEpochMs` INTEGER NOT NULL,
                        `updatedAtEpochMs` INTEGER NOT NULL,
                        PRIMARY KEY(`id`)
                    )
                """.trimIndent())
                // Create income_sources table
                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS `income_sources` (
                        `id` TEXT NOT NULL,
                        `title` TEXT NOT NULL,
                        `amountPaise` INTEGER NOT NULL,
                        `isRecurring` INTEGER NOT NULL,
                        `frequency` TEXT NOT NULL,
                        `nextPayDateEpochMs` INTEGER NOT NULL,
                        `bankAccountId` TEXT,
                        `category` TEXT NOT NULL,
                        `createdAtEpochMs` INTEGER NOT NULL,
                        `updatedAtEpochMs` INTEGER NOT NULL,
                        PRIMARY KEY(`id`)
                    )
                """.trimIndent())

                // Create notification_records table
                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS `notification_records` (
                        `id` TEXT NOT NULL,
                        `packageName` TEXT NOT NULL,
                        `appName` TEXT NOT NULL,
                        `title` TEXT NOT NULL,
                        `message` TEXT NOT NULL,
                        `detectedAmountPaise` INTEGER,
                        `direction` TEXT,
                        `category` TEXT NOT NULL,
                        `status` TEXT NOT NULL,
                        `postedAtEpochMs` INTEGER NOT NULL,
                        `progress` REAL,
                        `isUnread` INTEGER NOT NULL,
                        PRIMARY KEY(`id`)
                    )
                """.trimIndent())

                // Create app_preferences table
                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS `app_preferences` (
                        `key` TEXT NOT NULL,
                        `value` TEXT NOT NULL,
                        `updatedAtEpochMs` INTEGER NOT NULL,
                        PRIMARY KEY(`key`)
                    )
                """.trimIndent())

                // Create ai_provider_configs table
                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS `ai_provider_configs` (
                        `providerId` TEXT NOT NULL,
                        `displayName` TEXT NOT NULL,
                        `selectedModel` TEXT NOT NULL,
                        `isConfigured` INTEGER NOT NULL,
                        `lastTestedEpochMs` INTEGER,
                        `lastTestMessage` TEXT,
                        `updatedAtEpochMs` INTEGER NOT NULL,
                        PRIMARY KEY(`providerId`)
                    )
                """.trimIndent())
            }
        }

        /**
         * Migration from version 4 to 5:
         * - Adds accountNickname and notes fields to bank_accounts
         */
        val MIGRATION_4_5 = object : Migration(4, 5) {
            // Both columns are added as nullable TEXT, so every account that existed before the
            // upgrade reads back with a null nickname and null notes.
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE `bank_accounts` ADD COLUMN `accountNickname` TEXT")
                db.execSQL("ALTER TABLE `bank_accounts` ADD COLUMN `notes` TEXT")
            }
        }

        /**
         * Room picks and chains steps from this array by their start and end versions. For
         * example, a database at version 2 runs MIGRATION_2_3, then MIGRATION_3_4, then
         * MIGRATION_4_5 to reach version 5. A new schema version needs
         * DatabaseContract.DATABASE_VERSION raised and a Migration added here; an upgrade with no
         * path makes Room throw when the database is opened.
         */
        val MIGRATIONS = arrayOf(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5)

        /**
         * Gets or creates the database instance using the singleton pattern.
         */
        fun getInstance(context: Context): AppDatabase {
            // The fast path reads the volatile INSTANCE without locking. Only callers that find it
            // null take the lock on the companion object.
            return INSTANCE ?: synchronized(this) {
                // Another thread may have built it while this one waited for the lock.
                INSTANCE?.let { return it }
                // build() only configures the database; the file is created, opened or migrated on
                // the first query. fallbackToDestructiveMigrationOnDowngrade drops and recreates
                // all tables, losing their data, when the stored version is higher than 5.
                // Upgrades rely only on the migrations listed above.
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    DatabaseContract.DATABASE_NAME
                )
                .addMigrations(*MIGRATIONS)
                .fallbackToDestructiveMigrationOnDowngrade()
                .build()
                // INSTANCE is assigned only after build() has returned, so the fast path can never
                // hand out an instance that is still being built.
                INSTANCE = instance
                instance
            }
        }
    }
}
