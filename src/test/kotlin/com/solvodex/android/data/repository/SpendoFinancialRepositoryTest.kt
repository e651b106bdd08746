/*
 * Tests SpendoFinancialRepository end to end on in-memory Room databases. The areas covered are
 * bank balances moved by expenses, income, review decisions, deletes and edits; onboarding,
 * profile and budget settings; password storage through SpendoSecurityManager; CSV export and
 * import; preferences and stored AI keys; merchant and transfer queries; and affordability
 * verdicts. The helper bank() reads one account by exact name. pending() inserts a notification
 * debit awaiting review whose matched account travels inside the note as serialized
 * TransactionReviewMetadata. Balances are read back after each step, so the tests check that every
 * path applies or reverses an amount exactly once.
 */
package com.solvodex.android.data.repository

import android.app.Application
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.solvodex.android.data.db.AppDatabase
import com.solvodex.android.data.db.entity.BudgetSettingsEntity
import com.solvodex.android.data.db.entity.CommitmentEntity
import com.solvodex.android.data.db.entity.TransactionEntity
import com.solvodex.android.domain.banking.TransactionReviewMetadata
import com.solvodex.android.domain.security.PasswordChangeResult
import com.solvodex.android.domain.security.SpendoSecurityManager
import com.solvodex.android.ui.spendo.model.AffordabilityVerdict
import com.solvodex.android.ui.spendo.model.OnboardingBankDraft
import com.solvodex.android.ui.spendo.model.TransactionType
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SpendoFinancialRepositoryTest {
    /**
     * Each call yields a separate empty database. The CSV test uses a second one as its import
     * target.
     */
    private fun newDb() = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), AppDatabase::class.java)
        .allowMainThreadQueries().build()
    private val db = newDb()
    private val repository = SpendoFinancialRepository(db)

    @After
    fun close() = db.close()

    /**
     * single throws when zero or several accounts carry the name, so a renamed account must be
     * looked up under its new name.
     */
    private suspend fun bank(name: String) = repository.bankAccounts.first().single { it.bankName == name }

    /**
     * The matched account id is carried only in the note metadata. As a pending row, it leaves the
     * account balance alone until approved.
     */
    private suspend fun pending(id: String, merchant: String, paise: Long, accountId: String?) =
        repository.transactionDao.insertTransaction(
            TransactionEntity(
                id = id, amountPaise = paise, direction = "DEBIT", merchantName = merchant, sourceType = "NOTIFICATION",
                reviewStatus = "PENDING_REVIEW", note = TransactionReviewMetadata(matchedAccountId = accountId).serialize()
            )
        )

    @Test
    fun addExpenseAndIncomeMoveTheBankBalance() = runBlocking {
        repository.addBankAccount("HDFC", "SAVINGS", 100_000, "•••• 1234", null, null)
        val hdfc = bank("HDFC")
        repository.addExpense("Cafe", 2_500, "FOOD", "HDFC", "latte", bankAccountId = hdfc.id)
        // Without an id the account is found by name.
        repository.addIncome("Employer", 50_000, "INCOME", "hdfc", null)

        val stored = repository.confirmedTransactions.first()
        assertEquals(setOf(TransactionType.EXPENSE to 2_500L, TransactionType.INCOME to 50_000L), stored.map { it.type to it.amountPaise }.toSet())
        // 100,000 - 2,500 expense + 50,000 income = 147,500.
        assertEquals(147_500L, bank("HDFC").balancePaise)
        assertEquals(2_500L, repository.getTodayDebitsPaise().first())
        assertEquals(2_500L, repository.getMonthlyDebitsPaise().first())
        assertEquals(Pair(2_500L, 0L), repository.getSpendingComparison())
        // The partial "caf" still finds the "Cafe" expense.
        assertEquals(2_500L, repository.getMerchantTotalSpendDirect("caf"))
        assertTrue(repository.hasTransactionsDirect())
    }

    @Test
    fun approveRejectAndEditAndApproveTheReviewQueue() = runBlocking {
        repository.addBankAccount("SBI", "SAVINGS", 10_000, "XXXX5678", null, null)
        val sbi = bank("SBI")
        pending("a", "Swiggy", 1_000, sbi.id)
        pending("r", "Unknown", 700, null)
        pending("e", "ZOMATO LTD", 400, null)
        assertEquals(3, repository.getPendingReviewCount().first())
        // The account id comes back on the pending row, read from the metadata stored in its note.
        assertEquals(sbi.id, repository.getPendingReviewTransactions().first().single { it.id == "a" }.bankAccountId)

        repository.approveReviewTransaction("a")
        repository.rejectReviewTransaction("r")
        // The edit raises the amount from 400 to 450, so the balance is charged 450: 10,000 -
        // 1,000 - 450 = 8,550. The rejected 700 is never applied.
        repository.updateAndApproveReviewTransaction("e", "Zomato", 450, "FOOD", "SBI", sbi.id, rememberPreference = true)

        assertEquals(0, repository.getPendingReviewCount().first())
        val confirmed = repository.confirmedTransactions.first()
        assertEquals(setOf("a", "e"), confirmed.map { it.id }.toSet())
        assertEquals("Zomato" to "FOOD", confirmed.single { it.id == "e" }.let { it.merchant to it.category })
        // Both approved debits left the matched account.
        assertEquals(8_550L, bank("SBI").balancePaise)
        // The leading spaces and lower case of "  zomato" still find the rule saved for "Zomato".
        // Swiggy was approved without an edit, so it has no rule.
        assertEquals("FOOD", repository.getMerchantCategoryRuleDirect("  zomato"))
        assertNull(repository.getMerchantCategoryRuleDirect("Swiggy"))
    }

    @Test
    fun deletingOrEditingAConfirmedRowTakesItsOldEffectOnTheBalanceBack() = runBlocking {
        repository.addBankAccount("SBI", "SAVINGS", 100_000, "XXXX5678", null, null)
        val sbi = bank("SBI")
        repository.addExpense("Cafe", 45_000, "FOOD", "SBI", null, bankAccountId = sbi.id)
        repository.addExpense("Books", 45_000, "SHOPPING", "SBI", null, bankAccountId = sbi.id)
        // Both expenses are 45,000, so they are told apart by merchant name.
        val (cafe, books) = listOf("Cafe", "Books").map { merchant -> repository.confirmedTransactions.first().single { it.merchant == merchant }.id }
        repository.deleteTransaction(cafe)
        // Deleting the Cafe row returns its 45,000: 100,000 - 90,000 + 45,000 = 55,000.
        assertEquals(55_000L, bank("SBI").balancePaise)
        // The edit takes back the old 45,000 and applies the new 50,000: 55,000 + 45,000 - 50,000
        // = 50,000.
        repository.updateTransaction(db.transactionDao().getTransactionByIdDirect(books)!!.copy(amountPaise = 50_000))
        assertEquals(50_000L, bank("SBI").balancePaise)
        // A row still waiting for review never moved the balance.
        pending("p", "Swiggy", 1_000, sbi.id)
        repository.deleteTransaction("p")
        assertEquals(50_000L, bank("SBI").balancePaise)
    }

    @Test
    fun banksOnboardingProfileAndBudgets() = runBlocking {
        // A fresh database has no bank accounts entered by the user.
        assertFalse(repository.hasUserBankAccountsDirect())
        repository.completeOnboarding(
            "Asha", 8_000_000, "MONTHLY",
            listOf(OnboardingBankDraft("ICICI", "Salary", "1111", 500_000), OnboardingBankDraft("Axis", initialBalancePaise = 20_000)),
            dailyLimitPaise = 100_000
        )
        // Onboarding results are stored as string preferences under fixed keys.
        assertEquals("true", repository.getPreferenceDirect("spendo_onboarding_completed"))
        assertEquals(listOf("Asha", "8000000", "MONTHLY"), listOf("spendo_user_name", "spendo_monthly_income_paise", "spendo_income_frequency").map { repository.getPreferenceDirect(it) })
        assertEquals("Salary", bank("ICICI").accountNickname)
        assertEquals(100_000L, repository.getDailyBudget().first()!!.limitPaise)
        // One income source is created, titled Salary, carrying the onboarding income amount.
        assertEquals(listOf("Salary" to 8_000_000L), repository.incomeSources.first().map { it.title to it.amountPaise })

        val axis = bank("Axis")
        // The empty nickname is passed here and reads back as null below.
        repository.updateBankAccountDetails(axis.id, "Axis Bank", "", "CURRENT", "•••• 9999", 30_000, "joint")
        assertEquals(listOf("CURRENT", "•••• 9999", "joint"), bank("Axis Bank").let { listOf(it.accountType, it.maskedAccountNumber, it.notes) })
        assertNull(bank("Axis Bank").accountNickname)
        repository.deleteBankAccount(axis.id)
        assertEquals(listOf("ICICI"), repository.bankAccounts.first().map { it.bankName })

        // A zero daily limit keeps the saved one; budget limits replace it in the same row.
        repository.updateProfile("Asha R", 9_000_000, "WEEKLY", 0)
        assertEquals("Asha R", repository.getPreference("spendo_user_name").first())
        assertEquals(100_000L, repository.getDailyBudget().first()!!.limitPaise)
        // The salary income source follows the new salary and frequency: paid a week from now.
        val weekAhead = LocalDate.now().plusWeeks(1).format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.getDefault()))
        assertEquals(listOf(Triple(9_000_000L, "WEEKLY", weekAhead)), repository.incomeSources.first().map { Triple(it.amountPaise, it.frequency, it.nextPayDate) })
        // A zero income removes the income source entirely.
        repository.updateProfile("Asha R", 0, "WEEKLY", 0)
        assertTrue(repository.incomeSources.first().isEmpty())
        repository.updateBudgetLimits(150_000, 3_000_000)
        assertEquals(150_000L, repository.getDailyBudget().first()!!.limitPaise)
        assertEquals(3_000_000L, repository.monthlyBudget.first()!!.limitPaise)
        // Exactly two budget rows remain, daily and monthly: the updates replace rows rather than
        // add new ones.
        assertEquals(2, db.budgetDao().getAllBudgets().first().size)
    }

    @Test
    fun customPasswordVerifiesAfterANewRepository() = runBlocking {
        // A fresh database is expected to accept "4892" as the current password.
        assertEquals(PasswordChangeResult.Success, SpendoSecurityManager(repository).changePassword("4892", "2468"))
        // A new repository over the same database reads the new password from storage, not from
        // the first instance.
        val again = SpendoSecurityManager(SpendoFinancialRepository(db))
        assertTrue(again.verifyPassword("2468"))
        assertFalse(again.verifyPassword("4892"))
        assertTrue(again.hasCustomPassword())
    }

    @Test
    fun csvExportThenImportRestoresRowsAndCountsDuplicates() = runBlocking {
        // The merchant contains a comma and the note contains double quotes, so the export must
        // quote and escape fields for the rows to come back intact.
        repository.addExpense("Cafe, Indiranagar", 2_550, "FOOD", "HDFC", "with \"team\"")
        repository.addIncome("Employer", 50_000, "INCOME", "HDFC", null)
        val out = ByteArrayOutputStream()
        // The export returns the number of rows written: both confirmed rows here.
        assertEquals(2, repository.exportTransactionsToCsv(out))

        val emptyDb = newDb()
        try {
            val restored = SpendoFinancialRepository(emptyDb)
            val first = restored.importTransactionsFromCsv(ByteArrayInputStream(out.toByteArray()))
            // On an empty database both rows import, with none skipped or rejected, out of 2
            // processed.
            assertEquals(listOf(2, 0, 0, 2), listOf(first.importedCount, first.skippedCount, first.rejectedCount, first.totalProcessed))
            val original = repository.confirmedTransactions.first().map { listOf(it.id, it.merchant, it.amountPaise, it.type, it.category) }
            // Ids, merchants, amounts, types and categories all survive the round trip unchanged.
            assertEquals(original.toSet(), restored.confirmedTransactions.first().map { listOf(it.id, it.merchant, it.amountPaise, it.type, it.category) }.toSet())

            val again = restored.importTransactionsFromCsv(ByteArrayInputStream(out.toByteArray()))
            // Re-importing the same file adds nothing: both rows are counted as skipped and the
            // row count stays at 2.
            assertEquals(listOf(0, 2), listOf(again.importedCount, again.skippedCount))
            assertEquals(2, restored.confirmedTransactions.first().size)
        } finally {
            emptyDb.close()
        }
    }

    @Test
    fun preferencesAndAiConfigReadBackAndDeleteRemovesTheKey() = runBlocking {
        repository.setPreference("spendo_theme_mode", "DARK")
        repository.setPreference("spendo_notification_tone", "STRICT")
        assertEquals(listOf("DARK", "STRICT"), listOf(repository.getPreference("spendo_theme_mode").first(), repository.getPreference("spendo_notification_tone").first()))

        repository.saveSecureAiConfig(provider = "GROQ", model = "llama", key = "gsk-1", testMessage = null)
        repository.saveSecureAiConfig(provider = "OPENAI", model = "gpt-4o-mini", key = "sk-2", testMessage = "ok")
        // Saving another provider makes it the only active one; each key stays with its provider.
        assertEquals("OPENAI" to "gpt-4o-mini", repository.activeAiConfig.first()!!.let { it.providerId to it.selectedModel })
        assertEquals(listOf("gsk-1", "sk-2"), listOf(repository.loadSecureAiApiKey("GROQ"), repository.loadSecureAiApiKey("OPENAI")))

        repository.deleteSecureAiConfig("OPENAI")
        // Deleting the active provider also leaves no active configuration.
        assertNull(repository.loadSecureAiApiKey("OPENAI"))
        assertNull(repository.activeAiConfig.first())
    }

    @Test
    fun merchantAndTransferQueriesOfTheExtensionFiles() = runBlocking {
        // The fixed timestamps 1,000 and 2,000 make the 400 row the newer of the two Uber rows.
        repository.addExpense("Uber", 300, "TRANSPORT", "HDFC", null, timestamp = 1_000)
        repository.addExpense("uber", 400, "TRANSPORT", "HDFC", null, timestamp = 2_000)
        repository.addExpense("Uber Eats", 500, "FOOD", "HDFC", null)
        repository.addExpense("Self", 9_000, "TRANSFER", "HDFC", null)
        pending("t", "Self", 1_000, null)
        db.transactionDao().updateTransaction(db.transactionDao().getTransactionByIdDirect("t")!!.copy(categoryId = "TRANSFERS"))

        // With a limit of 1 only the newer 400 row comes back, and "UBER" matches "Uber" and
        // "uber" regardless of case.
        assertEquals(listOf(400L), repository.getTransactionsForMerchant("UBER", 1).first().map { it.amountPaise })
        // "Uber Eats" is excluded, so the merchant match here is exact apart from case.
        assertEquals(2, repository.getTransactionsForMerchant("uber", 10).first().size)
        // Only the confirmed TRANSFER row counts here. The pending row recategorised as TRANSFERS
        // is left out.
        assertEquals(listOf(9_000L), repository.getSpecialTransactions().first().map { it.amountPaise })
        // The all-rows variant also includes the pending 1,000 row recategorised as TRANSFERS.
        assertEquals(setOf(9_000L, 1_000L), repository.getAllSpecialTransactions().first().map { it.amountPaise }.toSet())
    }

    @Test
    fun affordabilityWeighsBillsSavingsAndTheMonthlyBudget() = runBlocking {
        // A 30,000 commitment and the 20,000 savings reserve below take 100,000 down to 70,000 and
        // then to 50,000.
        db.commitmentDao().insert(CommitmentEntity("rent", "Rent", 30_000, System.currentTimeMillis()))
        db.budgetSettingsDao().insertOrUpdate(BudgetSettingsEntity(savingsReservePaise = 20_000))
        // 100,000 available: 70,000 after bills, 50,000 free.
        suspend fun verdict(amount: Long, monthlyLimit: Long = 0) =
            repository.evaluateAffordability(amount, 100_000, monthlyLimit, 40_000).verdict
        // Exactly the free 50,000 is still AFFORDABLE.
        assertEquals(AffordabilityVerdict.AFFORDABLE, verdict(50_000))
        assertEquals(AffordabilityVerdict.CAUTION, verdict(60_000))
        // Only above the 70,000 left after bills does the verdict become RISKY.
        assertEquals(AffordabilityVerdict.RISKY, verdict(70_001))
        // Under a 50,000 monthly limit even 20,000, well within the free amount, drops to CAUTION.
        assertEquals(AffordabilityVerdict.CAUTION, verdict(20_000, monthlyLimit = 50_000))
        // The free figure is 100,000 - 30,000 - 20,000 = 50,000, whatever amount is being checked.
        assertEquals(50_000L, repository.evaluateAffordability(1, 100_000, 0, 0).freeDiscretionaryPaise)
    }
}
