/*
 * Tests the SolvoDexApp composable against the application's repositories. Data is seeded through
 * the repositories, the user's taps and typing are replayed, and both the screen text and the
 * stored data are checked afterwards. start fits a result registry that answers every launch with
 * exportUri, whose output Robolectric's content resolver writes into exported, so the CSV can be
 * read back. Saves finish after the UI action, so the helpers wait up to 5 s for text or for a
 * suspend condition. The database is reset after each test.
 */
package com.solvodex.android.ui

import android.net.Uri
import androidx.activity.compose.LocalActivityResultRegistryOwner
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.core.app.ActivityOptionsCompat
import androidx.test.core.app.ApplicationProvider
import com.solvodex.android.SolvoDexApplication
import com.solvodex.android.data.repository.BudgetRepository
import com.solvodex.android.domain.model.BudgetSettings
import com.solvodex.android.domain.model.Commitment
import com.solvodex.android.domain.model.SourceType
import com.solvodex.android.domain.model.Transaction
import com.solvodex.android.domain.model.TransactionCategory
import com.solvodex.android.domain.model.TransactionDirection
import com.solvodex.android.ui.theme.SolvoDexTheme
import com.solvodex.android.util.CurrencyFormatter
import com.solvodex.android.notification.resetAppDatabase
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** SolvoDexApp under the real SolvoDexApplication, each screen reached as a user reaches it. */
@RunWith(RobolectricTestRunner::class)
class SolvoDexShellScreensTest {

    @get:Rule
    val composeRule = createComposeRule()

    private val app = ApplicationProvider.getApplicationContext<SolvoDexApplication>()
    /**
     * These are read through the application on each use rather than kept in a field.
     */
    private val repo get() = app.transactionRepository
    private val budgetRepo get() = app.budgetRepository
    private val settingsRepo get() = app.notificationSettingsRepository
    /**
     * The days left in the month are taken once per test instance. Every daily safe-to-spend
     * expectation divides by it; with 20 days, for example, (3,000,000 − 50,000) / 20 = 147,500
     * paise.
     */
    private val days = BudgetRepository.getRemainingDaysInMonth()
    private val exportUri = Uri.parse("content://test/ledger.csv")
    /**
     * This collects every byte the export writes to exportUri.
     */
    private val exported = ByteArrayOutputStream()

    @After
    fun tearDown() = resetAppDatabase()

    /** The shell, with an export picker that answers [exportUri]; [tab] is a bottom-bar tab to open. */
    private fun start(tab: String? = null) {
        // Registering the stream makes any write to exportUri through the content resolver land in
        // exported.
        shadowOf(app.contentResolver).registerOutputStream(exportUri, exported)
        val registryOwner = object : ActivityResultRegistryOwner {
            override val activityResultRegistry = object : ActivityResultRegistry() {
                // Any launch, whatever its contract, is answered at once with exportUri, so the
                // export goes straight to the registered stream and no picker is shown.
                override fun <I, O> onLaunch(requestCode: Int, contract: ActivityResultContract<I, O>, input: I, options: ActivityOptionsCompat?) {
                    dispatchResult(requestCode, exportUri)
                }
            }
        }
        composeRule.setContent {
            CompositionLocalProvider(LocalActivityResultRegistryOwner provides registryOwner) { SolvoDexTheme { SolvoDexApp() } }
        }
        // The shell is loaded once "SolvoDex" shows. A tab is then found by its text together with
        // being selectable, so other nodes with the same words are not clicked.
        waitForText("SolvoDex")
        if (tab != null) composeRule.onNode(hasText(tab) and isSelectable()).performClick()
    }

    /**
     * Each transaction is dated now, so it counts toward today's and this month's totals.
     */
    private fun txn(id: String, paise: Long, direction: TransactionDirection, merchant: String, category: TransactionCategory, source: SourceType = SourceType.MANUAL) =
        Transaction(id = id, amountPaise = paise, direction = direction, merchant = merchant, category = category,
            occurredAtEpochMillis = System.currentTimeMillis(), sourceType = source)

    /**
     * Matching on a substring lets callers wait for text that is embedded in longer labels.
     */
    private fun waitForText(text: String) = composeRule.waitUntil(5_000) {
        composeRule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * The node is scrolled into view first, since the field or button may sit below the visible
     * part of a scrolling column.
     */
    private fun tap(text: String) = composeRule.onNodeWithText(text).performScrollTo().performClick()

    /**
     * The field is cleared before typing, so it ends up holding exactly the given value rather
     * than that value appended to old text.
     */
    private fun type(label: String, value: String) = composeRule.onNodeWithText(label).performScrollTo().run {
        performTextClearance()
        performTextInput(value)
    }

    /**
     * The suspend condition is run inside runBlocking on each poll, so repository state is read
     * fresh until it holds or 5 s pass.
     */
    private fun waitFor(condition: suspend () -> Boolean) = composeRule.waitUntil(5_000) { runBlocking { condition() } }

    @Test
    fun dashboardShowsTodaysTotalsSafeToSpendAndCategories() {
        runBlocking {
            repo.addTransaction(txn("d1", 50_000, TransactionDirection.DEBIT, "Swiggy", TransactionCategory.FOOD))
            repo.addTransaction(txn("c1", 200_000, TransactionDirection.CREDIT, "Refund", TransactionCategory.INCOME))
            budgetRepo.saveBudgetSettings(BudgetSettings(startingSpendableBalancePaise = 3_000_000))
        }
        start()
        // The 200,000 paise credit shows as income.
        waitForText(CurrencyFormatter.formatPaise(200_000))
        // The 50,000 spend can appear in more than one place, so only the first match is checked.
        composeRule.onAllNodesWithText(CurrencyFormatter.formatPaise(50_000)).onFirst().assertExists()
        // Safe-to-spend per day is (starting balance 3,000,000 − spent 50,000) / days. The 200,000
        // credit does not enter this figure.
        composeRule.onNodeWithText(CurrencyFormatter.formatPaise((3_000_000L - 50_000) / days)).assertExists()
        composeRule.onNodeWithText("Food & Dining").performScrollTo().assertExists()
        // Food is the only debit category, so it carries 100% of spending.
        composeRule.onNodeWithText("${CurrencyFormatter.formatPaise(50_000)} · 100%").assertExists()
    }

    @Test
    fun transactionsSearchAndFiltersNarrowTheListAndUndoRestoresADeletedRow() {
        runBlocking {
            repo.addTransaction(txn("t1", 34_900, TransactionDirection.DEBIT, "Swiggy", TransactionCategory.FOOD))
            repo.addTransaction(txn("t2", 5_000_000, TransactionDirection.CREDIT, "Salary", TransactionCategory.INCOME))
            repo.addTransaction(txn("t3", 52_000, TransactionDirection.DEBIT, "Uber", TransactionCategory.TRANSPORT, SourceType.NOTIFICATION))
        }
        start("Transactions")
        waitForText("Search by merchant")
        // This asserts that exactly the given merchants, out of the three seeded, are on screen;
        // calling it with no names means none are.
        fun shown(vararg merchants: String) = listOf("Swiggy", "Salary", "Uber").forEach {
            if (it in merchants) composeRule.onNodeWithText(it).assertExists() else composeRule.onNodeWithText(it).assertDoesNotExist()
        }
        // Income leaves only Salary, Alerts leaves only Uber (the NOTIFICATION row), and Food &
        // Dining leaves only Swiggy. "All" is reset in between.
        composeRule.onNodeWithText("Income").performClick(); shown("Salary")
        composeRule.onNodeWithText("All").performClick()
        composeRule.onNodeWithText("Alerts").performClick(); shown("Uber")
        composeRule.onNodeWithText("All").performClick()
        composeRule.onNodeWithText("Food & Dining").performScrollTo().performClick(); shown("Swiggy")
        composeRule.onNodeWithText("All").performScrollTo().performClick()
        // Alerts and Food & Dining together match nothing; the empty list offers Clear Filters.
        composeRule.onNodeWithText("Alerts").performScrollTo().performClick()
        composeRule.onNodeWithText("Food & Dining").performScrollTo().performClick()
        waitForText("Clear Filters")
        // The click action is invoked directly on the node instead of by a touch gesture.
        composeRule.onNodeWithText("Clear Filters").performSemanticsAction(SemanticsActions.OnClick)
        // Clearing the filters brings back every row and reselects "All".
        waitForText("Uber"); composeRule.onNodeWithText("All").assertIsSelected()
        composeRule.onNodeWithText("Search by merchant or note...").performTextInput("swi"); shown("Swiggy")

        // After searching "swi" only Swiggy is listed, so there is exactly one Delete icon.
        composeRule.onNodeWithContentDescription("Delete Transaction").performClick()
        waitForText("UNDO")
        shown()
        composeRule.onNodeWithText("UNDO").performClick()
        waitForText("Swiggy")
        // After the undo, the deleted row is back among the three confirmed transactions.
        assertEquals(3, runBlocking { repo.getConfirmedTransactions().first().size })
    }

    @Test
    fun monitoredAppsPauseToggleAndAddCustomApp() {
        val dao = app.database.monitoredAppDao()
        start("Settings")
        tap("Monitored Apps")
        // The shell's default allow-list is expected to hold 16 apps, all enabled.
        waitForText("16 of 16 enabled")
        // The pause switch is found as the toggle that sits beside its label. The flag is read
        // right after each click, so the change must be immediate.
        composeRule.onNode(isToggleable() and hasAnySibling(hasText("Pause All Detection"))).performClick()
        assertTrue(settingsRepo.isDetectionPaused.value)
        composeRule.onNode(isToggleable() and hasAnySibling(hasText("Pause All Detection"))).performClick()
        assertFalse(settingsRepo.isDetectionPaused.value)

        composeRule.onNode(hasScrollAction()).performScrollToNode(hasText("PhonePe"))
        composeRule.onNode(isToggleable() and hasAnySibling(hasText("PhonePe"))).performClick()
        // The DAO is polled because disabling PhonePe is saved after the click returns.
        waitFor { dao.getMonitoredApp("com.phonepe.app")?.isEnabled == false }

        composeRule.onNode(hasScrollAction()).performScrollToNode(hasText("Add Custom App", substring = true))
        composeRule.onNodeWithText("Add Custom App", substring = true).performClick()
        composeRule.onNodeWithText("Application Name").performTextInput("My Bank")
        // The first attempt gives only a name, so the dialog must stay open.
        composeRule.onNodeWithText("Add Package").performClick()
        composeRule.onNodeWithText("Allowlist Custom Application").assertExists() // blank package refused
        composeRule.onNodeWithText("Package Name").performTextInput("com.my.bank")
        composeRule.onNodeWithText("Add Package").performClick()
        waitFor { dao.getMonitoredApp("com.my.bank")?.appName == "My Bank" }
        composeRule.onNodeWithText("Allowlist Custom Application").assertDoesNotExist()
    }

    @Test
    fun budgetSettingsAndCommitmentsChangeSafeToSpend() {
        start()
        tap("DAILY SAFE-TO-SPEND")
        // The expected daily figure is the flexible monthly amount in paise divided by the days
        // left.
        fun expectDaily(flexiblePaise: Int) = waitForText(CurrencyFormatter.formatPaise(flexiblePaise.toLong() / days))
        // An income of ₹40,000 is 4,000,000 paise, so the daily figure is 4,000,000 / days.
        type("Monthly income (₹)", "40000")
        tap("Save Budget")
        expectDaily(4_000_000)
        // A starting balance of 31,000 less a 1,000 reserve is ₹30,000 = 3,000,000 paise. This
        // replaces the income as the base, while the income stays stored at 4,000,000.
        type("Starting spendable balance (₹)", "31000")
        type("Savings reserve (₹)", "1000")
        tap("Save Budget")
        expectDaily(3_000_000)
        assertEquals(4_000_000L, runBlocking { budgetRepo.budgetSettings.first()?.monthlyIncomePaise })

        type("Commitment title", "Rent")
        type("Commitment amount (₹)", "5000")
        // A ₹5,000 commitment is 500,000 paise: 3,000,000 − 500,000 = 2,500,000.
        tap("Add Commitment")
        expectDaily(2_500_000)
        // Once the commitment is paid, the daily figure returns to the 3,000,000 base.
        tap("Pay")
        expectDaily(3_000_000)
    }

    @Test
    fun addEditTransactionSavesNewThenEditsIt() {
        start("Transactions")
        composeRule.onNodeWithContentDescription("Add Transaction").performClick()
        // Saving with no amount must show the validation message and store nothing.
        tap("Save Transaction")
        composeRule.onNodeWithText("Please enter an amount greater than ₹0.00").assertExists()
        // ₹250 is 25,000 paise.
        type("Amount (₹)", "250")
        type("Merchant or payee", "Cafe")
        tap("Save Transaction")
        waitFor { repo.getConfirmedTransactions().first().size == 1 }
        val saved = runBlocking { repo.getConfirmedTransactions().first().single() }
        assertEquals(25_000L, saved.amountPaise)

        waitForText("Search by merchant")
        // Tapping the saved row opens it for editing.
        composeRule.onNodeWithText("Cafe").performClick()
        waitForText("Edit Transaction")
        type("Amount (₹)", "300")
        tap("Save Transaction")
        // ₹300 is 30,000 paise. The edit keeps the same id, so there is still one row.
        waitFor { repo.getTransactionByIdDirect(saved.id)?.amountPaise == 30_000L }
        assertEquals(1, runBlocking { repo.getConfirmedTransactions().first().size })
    }

    @Test
    fun settingsClearAllDataEmptiesTablesAndExportWritesCsv() {
        runBlocking {
            repo.addTransaction(txn("s1", 12_300, TransactionDirection.DEBIT, "Metro", TransactionCategory.TRANSPORT))
            budgetRepo.saveBudgetSettings(BudgetSettings(monthlyIncomePaise = 1_000_000))
            budgetRepo.addCommitment(Commitment(title = "Rent", amountPaise = 500_000, dueAtEpochMs = System.currentTimeMillis()))
        }
        // Pausing detection before start lets the test show that Clear All Data resets this flag
        // too.
        settingsRepo.setDetectionPaused(true)
        start("Settings")
        waitForText("Export CSV")
        composeRule.waitForIdle()
        composeRule.onNodeWithText("Export CSV").performClick()
        waitForText("Successfully exported 1 transactions to CSV.")
        val csv = exported.toString(Charsets.UTF_8.name()).trim().lines()
        // The CSV must have a header line and one data row, for the single seeded transaction.
        assertEquals(2, csv.size)
        assertTrue(csv[1].contains("Metro"))

        tap("Clear All Data")
        composeRule.onNodeWithText("Delete Everything").performClick()
        waitForText("All data cleared.")
        runBlocking {
            assertTrue(repo.getConfirmedTransactions().first().isEmpty())
            // Clearing removes the budget settings and commitments as well as the transactions.
            assertNull(budgetRepo.budgetSettings.first())
            assertTrue(budgetRepo.allCommitments.first().isEmpty())
        }
        assertFalse(settingsRepo.isDetectionPaused.value)
    }
}
