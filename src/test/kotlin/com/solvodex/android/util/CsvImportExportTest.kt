package com.solvodex.android.util

import android.app.Application
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.solvodex.android.data.db.AppDatabase
import com.solvodex.android.data.db.entity.TransactionEntity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CsvImportExportTest {

    private fun parse(text: String) = CsvImporter.parseCsvDetailed(text.byteInputStream())

    @Test
    fun importMapsColumnsByHeaderAndCountsRejectedRows() = runBlocking {
        val (rows, rejected) = parse(
            "Notes, Amount ,DATE,merchant,debit_credit\n" +
                "\"Lunch, team\",\"₹1,250.50\",2024-03-05,Cafe,DEBIT\n" +
                "salary,50000,2024-03-01,Employer,credit\n" +
                "bad,abc,2024-03-02,X,DEBIT\n" +
                "\n" +
                "no date,10,,Y,DEBIT\n"
        )
        assertEquals(2, rejected)
        assertEquals(listOf(125050L to "DEBIT", 5000000L to "CREDIT"), rows.map { it.amountPaise to it.direction })
        assertEquals("Lunch, team", rows[0].note)
        assertEquals(Pair(emptyList<TransactionEntity>(), 0), parse(""))
        // A byte-order mark before a leading date column does not hide that column.
        assertEquals(1, parse("\uFEFFdate,amount,merchant,debit_credit\n2024-03-05,250,Cafe,DEBIT\n").first.size)

        // Imported rows count as confirmed in the app's queries.
        val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), AppDatabase::class.java)
            .allowMainThreadQueries().build()
        db.transactionDao().insertTransactions(rows)
        assertEquals(2, db.transactionDao().getConfirmedTransactionsDirect().size)
        assertEquals(125050L, db.transactionDao().getMerchantTotalSpendDirect("cafe"))
        db.close()
    }

    @Test
    fun exportWritesHeaderAndOneRowPerTransactionAndReimports() {
        val entities = listOf(
            TransactionEntity(id = "t1", amountPaise = 99_950, direction = "DEBIT", merchantName = "Store, \"Main\"",
                note = "gift", categoryId = "SHOPPING", occurredAtEpochMs = 1_700_000_000_000, bankAccountName = "HDFC •••• 1234"),
            TransactionEntity(id = "t2", amountPaise = 100, direction = "CREDIT", merchantName = "Refund", occurredAtEpochMs = 1_700_000_100_000),
        )
        val csv = CsvExporter.generateFullCsvFromEntities(entities)
        val lines = csv.trimEnd('\n').split("\n")
        assertEquals(CsvExporter.CSV_HEADER_FULL, lines[0])
        assertEquals(3, lines.size)

        val (back, rejected) = parse(csv)
        assertEquals(0, rejected)
        assertEquals(
            entities.map { listOf(it.id, it.amountPaise, it.direction, it.merchantName, it.categoryId, it.occurredAtEpochMs / 1000) },
            back.map { listOf(it.id, it.amountPaise, it.direction, it.merchantName, it.categoryId, it.occurredAtEpochMs / 1000) }
        )
        assertEquals("1234", lines[1].split(",").let { it[it.size - 3] })
    }
}
