/*
 * Builds a database file by hand in the version-1 layout with one transactions row, then opens it
 * through Room with every registered migration and checks that the old row survives. It also
 * checks that the commitment, bank-account, budget-settings and monitored-app tables can then be
 * written and read. The raw SQLite handle must be closed before Room opens the same file name, or
 * both would hold it at once.
 */
package com.solvodex.android.data.db

import android.app.Application
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.solvodex.android.data.db.entity.BankAccountEntity
import com.solvodex.android.data.db.entity.CommitmentEntity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppDatabaseMigrationTest {

    @Test
    fun version1DatabaseMigratesToCurrentAndPassesValidation() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val name = "migration-test.db"
        // Plain SQLiteDatabase writes only the bare transactions table, with none of Room's
        // bookkeeping. mkdirs creates the databases directory if it is missing. The use block
        // closes the handle before Room takes over the file.
        SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(name).apply { parentFile?.mkdirs() }, null).use { old ->
            old.execSQL("CREATE TABLE IF NOT EXISTS `transactions` (`id` TEXT NOT NULL, `amountPaise` INTEGER NOT NULL, `currencyCode` TEXT NOT NULL, `direction` TEXT NOT NULL COLLATE NOCASE, `merchantName` TEXT, `note` TEXT, `categoryId` TEXT NOT NULL, `occurredAtEpochMs` INTEGER NOT NULL, `sourceType` TEXT NOT NULL, `sourcePackage` TEXT, `confidence` REAL, `reviewStatus` TEXT NOT NULL COLLATE NOCASE, `dedupeKey` TEXT, `createdAtEpochMs` INTEGER NOT NULL, `updatedAtEpochMs` INTEGER NOT NULL, `isDebit` INTEGER NOT NULL, `consolidatedMerchant` TEXT, `consolidatedCategory` TEXT, `rawSender` TEXT, PRIMARY KEY(`id`))")
            old.execSQL("INSERT INTO transactions VALUES ('old', 1500, 'INR', 'DEBIT', 'Cafe', NULL, 'FOOD', 1000, 'MANUAL', NULL, NULL, 'CONFIRMED', NULL, 1000, 1000, 1, 'Cafe', 'FOOD', NULL)")
            // Room reads SQLite's user_version to choose which migrations to run, so this line
            // marks the file as version 1.
            old.version = 1
        }

        // allowMainThreadQueries lets the blocking DAO calls below run on the test thread.
        val db = Room.databaseBuilder(context, AppDatabase::class.java, name)
            .addMigrations(*AppDatabase.MIGRATIONS).allowMainThreadQueries().build()
        // Opening runs 1→2→3→4→5 and Room's schema validation; each table is then usable.
        val migrated = db.transactionDao().getTransactionByIdDirect("old")!!
        // bankAccountId is not a column of the version-1 table, so the migrated row must come back
        // with it null.
        assertEquals(null, migrated.bankAccountId)
        assertEquals("Cafe", migrated.merchantName)
        db.commitmentDao().insert(CommitmentEntity(id = "rent", title = "Rent", amountPaise = 900, dueAtEpochMs = 5))
        assertEquals(900L, db.commitmentDao().sumActiveCommitmentsDirect())
        db.bankAccountDao().insertBankAccount(BankAccountEntity("b", "HDFC", "SAVINGS", "XX1234", 0, 0, createdAtEpochMs = 0, updatedAtEpochMs = 0))
        // The stored name is "HDFC" and the lookup passes "hdfc", so the test expects name lookup
        // to ignore case. The nickname was never set and reads null.
        assertEquals(null, db.bankAccountDao().getBankAccountByNameDirect("hdfc")!!.accountNickname)
        assertEquals(null, db.budgetSettingsDao().getBudgetSettings().first())
        assertEquals(0, db.monitoredAppDao().getCount())
        db.close()
    }
}
