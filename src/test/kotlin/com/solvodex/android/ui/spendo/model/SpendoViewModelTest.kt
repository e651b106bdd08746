/*
 * Exercises SpendoViewModel against the real application, its Room-backed repository and its
 * preference store. Each test calls view-model actions, then polls uiState until the asynchronous
 * writes and flow emissions land. Models are built only through newViewModel, so tearDown can
 * cancel every model's scope before the database is reset. Persistence checks build a second model
 * and read the stored values back through that model's own loading path. waitFor advances the
 * Robolectric main looper in 25 ms steps, so work posted to the main thread, or delayed on its
 * clock, gets a chance to run between checks.
 */
package com.solvodex.android.ui.spendo.model

import android.os.Looper
import androidx.lifecycle.viewModelScope
import androidx.test.core.app.ApplicationProvider
import com.solvodex.android.SolvoDexApplication
import com.solvodex.android.data.db.entity.NotificationRecordEntity
import com.solvodex.android.data.db.entity.TransactionEntity
import com.solvodex.android.domain.security.PasswordChangeResult
import com.solvodex.android.ui.spendo.theme.ThemeMode
import com.solvodex.android.notification.resetAppDatabase
import java.time.Duration
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.first
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The view model is built as MainActivity builds it, over the real SolvoDexApplication and its database.
 */
@RunWith(RobolectricTestRunner::class)
class SpendoViewModelTest {
    /**
     * The view model and the repository both come from this one application instance, so state
     * written through the model can be read straight from the repository.
     */
    private val app = ApplicationProvider.getApplicationContext<SolvoDexApplication>()
    /**
     * A getter rather than a stored value: it reads the application's property on every access
     * instead of keeping whatever was there when the test instance was built.
     */
    private val repository get() = app.spendoFinancialRepository
    /**
     * Every model a test creates, including the second models built to check persistence, so
     * tearDown can stop them all.
     */
    private val models = mutableListOf<SpendoViewModel>()

    /**
     * Registers the model before returning it; build models only through this so none escapes
     * cancellation in tearDown.
     */
    private fun newViewModel() = SpendoViewModel(app).also { models += it }

    @After
    fun tearDown() {
        // Cancelling each scope stops coroutines launched in viewModelScope before the database is
        // reset beneath them.
        models.forEach { it.viewModelScope.cancel() }
        // Reset runs only after every model is cancelled, so no model coroutine can write into the
        // state the next test starts with.
        resetAppDatabase()
    }

    /** Runs the main looper (and its clock) until the condition holds. */
    private fun waitFor(condition: () -> Boolean) {
        // Up to 2000 rounds of 25 ms looper time plus a 5 ms real sleep, giving a condition about
        // 50 s of simulated clock and at least 10 s of wall time before the test fails.
        repeat(2000) {
            // Advancing the paused main looper's clock lets tasks posted to it, or delayed on it,
            // run; without this step nothing queued on the main thread would progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25))
            // The condition is checked only after an advance, so even a condition that already
            // holds costs one 25 ms step.
            if (condition()) return
            // The real sleep gives work on other threads, such as database queries, time to finish
            // before the next check.
            Thread.sleep(5)
        }
        throw AssertionError("condition never held")
    }

    /**
     * Returns uiState read again after the condition held, so a later emission can already differ
     * from the value that was checked.
     */
    private fun SpendoViewModel.await(condition: (SpendoUiState) -> Boolean): SpendoUiState {
        waitFor { condition(uiState.value) }
        return uiState.value
    }

    /**
     * Inserts a 10,000 paise debit marked PENDING_REVIEW straight through the DAO, bypassing the
     * view model, so a model built afterwards has to load it from the database.
     */
    private fun pending(id: String, merchant: String) = runBlocking {
        repository.transactionDao.insertTransaction(
            TransactionEntity(id = id, amountPaise = 10_000, direction = "DEBIT", merchantName = merchant, sourceType = "NOTIFICATION", reviewStatus = "PENDING_REVIEW")
        )
    }

    @Test
    fun onboardingStoresProfileAndBanksAndSurvivesANewViewModel() {
        val vm = newViewModel()
        // Waiting on isProfileLoaded keeps the not-completed check from reading the initial
        // default state.
        assertFalse(vm.await { it.isProfileLoaded }.isOnboardingCompleted)

        // The name carries surrounding spaces; the second model reads it back trimmed, together
        // with 5,000,000 paise income and a 200,000 paise daily limit.
        vm.completeOnboarding(" Asha ", 5_000_000, "Monthly", listOf(OnboardingBankDraft("HDFC", "Salary", "XX1234", 100_000)), 200_000)
        // Asserted without waiting, so completeOnboarding must set the flag in uiState before any
        // of its writes finish.
        assertTrue(vm.uiState.value.isOnboardingCompleted)
        vm.await { it.banks.size == 1 && it.dailyLimitPaise == 200_000L }
        // Waits on the stored preference itself, so the model built next reads the persisted flag
        // instead of racing the write.
        waitFor { runBlocking { repository.getPreferenceDirect("spendo_onboarding_completed") } == "true" }

        // The fresh model sees the onboarding only through what was stored; it also waits on banks
        // and the limit because those load separately.
        val state = newViewModel().await { it.isProfileLoaded && it.banks.isNotEmpty() && it.dailyLimitPaise > 0 }
        assertTrue(state.isOnboardingCompleted)
        assertEquals(listOf("Asha", 5_000_000L, "Monthly", 200_000L), listOf(state.userName, state.monthlyIncomePaise, state.incomeFrequency, state.dailyLimitPaise))
        // displayName joins the bank name with its nickname in parentheses.
        assertEquals("HDFC (Salary)", state.banks.single().displayName)
    }

    @Test
    fun addAndDeleteTransactionMoveTodaysSpendAndTheList() {
        val vm = newViewModel()
        // Only the expense counts toward todaySpentPaise: a 25,000 expense plus a 90,000 income
        // gives 25,000 spent today.
        vm.addTransaction("Cafe", 25_000, TransactionType.EXPENSE, "FOOD", "HDFC")
        vm.addTransaction("Employer", 90_000, TransactionType.INCOME, "SALARY", "HDFC")
        val added = vm.await { it.transactions.size == 2 && it.todaySpentPaise == 25_000L }

        // Deleting the expense drops today's spend back to 0 and leaves only the income row.
        vm.deleteTransaction(added.transactions.single { it.merchant == "Cafe" }.id)
        assertEquals(listOf("Employer"), vm.await { it.todaySpentPaise == 0L && it.transactions.size == 1 }.transactions.map { it.merchant })
    }

    @Test
    fun searchTypeAndCategoryFiltersAreSetAndReselectingACategoryClearsIt() {
        val vm = newViewModel()
        // The filter setters update uiState at once, so the assertions read it without waiting.
        vm.setSearchQuery("cafe")
        vm.setFilterType(TransactionType.EXPENSE)
        vm.setCategoryFilter("FOOD")
        val state = vm.uiState.value
        assertEquals(Triple("cafe", TransactionType.EXPENSE, "FOOD"), Triple(state.searchQuery, state.selectedFilterType, state.selectedCategory))
        // Choosing the same category again toggles the filter off, back to null.
        vm.setCategoryFilter("FOOD")
        assertNull(vm.uiState.value.selectedCategory)
    }

    @Test
    fun banksAreAddedEditedDeletedAndRevealedOnlyWithThePassword() {
        val vm = newViewModel()
        // The spaced account number is masked to its last four digits behind a four-dot prefix.
        vm.addBank("HDFC", "SAVINGS", 100_000, "Salary", "1234 5678 9012")
        val bank = vm.await { it.banks.size == 1 }.banks.single()
        assertEquals("•••• 9012", bank.maskedAccountNumber)

        // With a null nickname and a two-digit account number, the mask keeps just those two
        // digits, and displayNameWithSuffix joins the bank name with that mask.
        vm.editBank(bank.id, "HDFC Bank", "CURRENT", 150_000, null, "12")
        val edited = vm.await { it.banks.single().balancePaise == 150_000L }.banks.single()
        assertEquals(listOf("HDFC Bank", "CURRENT", "•••• 12", "HDFC Bank •••• 12"), listOf(edited.bankName, edited.accountType, edited.maskedAccountNumber, edited.displayNameWithSuffix))

        var refused = false
        // Opens the unlock dialog first. A wrong PIN then calls onError and leaves the dialog
        // showing.
        vm.toggleBalancePrivacy()
        vm.verifyAndUnlockBalances("0000", onSuccess = {}, onError = { refused = true })
        // onError runs asynchronously, so the flag is polled rather than read at once.
        waitFor { refused }
        assertTrue(vm.uiState.value.showUnlockDialog)
        // The PIN accepted before any change of password; success reveals the balances and closes
        // the dialog.
        vm.verifyAndUnlockBalances("4892", onSuccess = {}, onError = {})
        assertFalse(vm.await { it.isBalancesRevealed }.showUnlockDialog)

        // changePassword is a suspend call that returns a result. A wrong current password is
        // refused; the accepted one switches to the new password and sets hasCustomPassword.
        assertEquals(PasswordChangeResult.InvalidCurrentPassword, runBlocking { vm.changePassword("1111", "2468") })
        assertEquals(PasswordChangeResult.Success, runBlocking { vm.changePassword("4892", "2468") })
        assertTrue(vm.uiState.value.hasCustomPassword)
        // A separate model accepts the new password, so the change reached storage and not just
        // this model's state.
        assertTrue(runBlocking { newViewModel().verifyPassword("2468") })

        vm.deleteBank(bank.id)
        vm.await { it.banks.isEmpty() }
    }

    @Test
    fun budgetLimitsProfileAndThemeReadBackInANewViewModel() {
        val vm = newViewModel()
        // Onboarding with 1 paise income and no banks; the profile update that follows replaces
        // the income.
        vm.completeOnboarding("Asha", 1, "Monthly", emptyList(), 0)
        // The later updates wait until onboarding's own write is stored, so they are written after
        // it rather than racing it.
        waitFor { runBlocking { repository.getPreferenceDirect("spendo_onboarding_completed") } == "true" }
        // The daily limit passed here is 0, but 50,000 is what reads back, so the following
        // updateBudgetLimits call decides the stored daily limit.
        vm.updateProfile("Ravi", 6_000_000, "Weekly", 0)
        vm.updateBudgetLimits(50_000, 1_000_000)
        vm.setThemeMode(ThemeMode.DARK)
        vm.await { it.dailyLimitPaise == 50_000L && it.monthlyLimitPaise == 1_000_000L }
        // Income frequency is stored apart from the limits, so its preference is polled before the
        // second model is built.
        waitFor { runBlocking { repository.getPreferenceDirect("spendo_income_frequency") } == "Weekly" }

        // The second model must have loaded the theme and both limits before the values are
        // compared.
        val state = newViewModel().await { it.isProfileLoaded && it.themeMode == ThemeMode.DARK && it.monthlyLimitPaise > 0 && it.dailyLimitPaise > 0 }
        assertEquals(listOf("Ravi", 6_000_000L, "Weekly", 50_000L, 1_000_000L), listOf(state.userName, state.monthlyIncomePaise, state.incomeFrequency, state.dailyLimitPaise, state.monthlyLimitPaise))
    }

    @Test
    fun reviewApprovesRejectsAndEditsPendingTransactions() {
        // Three pending rows are inserted before the model exists, so the model has to load them
        // from the database.
        listOf("p1" to "Swiggy", "p2" to "Spam", "p3" to "BLUETOKAI").forEach { (id, merchant) -> pending(id, merchant) }
        val vm = newViewModel()
        vm.await { it.pendingReviewCount == 3 && it.pendingReviewTransactions.size == 3 }

        // Approve keeps the first row as it is and reject drops the second. Edit-and-approve
        // replaces merchant, amount and category on the third and asks for its category to be
        // remembered.
        vm.approveReviewTransaction("p1")
        vm.rejectReviewTransaction("p2")
        vm.updateAndApproveReviewTransaction("p3", "Blue Tokai", 30_000, "FOOD", "HDFC", rememberPreference = true)
        val state = vm.await { it.pendingReviewCount == 0 && it.pendingReviewTransactions.isEmpty() && it.transactions.size == 2 }
        // Only approved rows join the transactions: the first at its inserted 10,000 paise and the
        // edited one at 30,000.
        assertEquals(setOf("Swiggy" to 10_000L, "Blue Tokai" to 30_000L), state.transactions.map { it.merchant to it.amountPaise }.toSet())
        assertEquals("FOOD", state.transactions.single { it.id == "p3" }.category)
    }

    @Test
    fun chatConfirmsExpensesAndIncomesAndAnswersBalances() {
        val vm = newViewModel()
        // A message of only spaces adds nothing to the chat.
        vm.sendChatMessage("   ")
        assertTrue(vm.uiState.value.chatMessages.isEmpty())

        // A message adds the user's line and a reply that carries a pendingExpense. 250 rupees
        // parses to 25,000 paise, and nothing is stored until it is confirmed.
        vm.sendChatMessage("spent 250 on coffee at Starbucks")
        val expense = vm.await { it.chatMessages.size == 2 }.chatMessages.last()
        assertEquals(25_000L, expense.pendingExpense!!.amountPaise)
        assertTrue(vm.uiState.value.transactions.isEmpty())
        // Confirming with the message id stores the pending entry as an expense and adds a
        // confirmation reply, the third message.
        vm.confirmPendingExpense(expense.pendingExpense!!, expense.id)
        assertEquals(TransactionType.EXPENSE, vm.await { it.transactions.size == 1 }.transactions.single().type)

        // With no argument, sendChatMessage sends whatever text setChatInput last set.
        vm.setChatInput("received 5000 salary")
        vm.sendChatMessage()
        // Five messages: the first two, the confirmation reply, this message and its reply.
        val income = vm.await { it.chatMessages.size == 5 }.chatMessages.last()
        // The same confirm call stores an income when the parsed entry is one; its reply, the
        // sixth message, is added at once and mentions income.
        vm.confirmPendingExpense(income.pendingExpense!!, income.id)
        assertTrue(vm.uiState.value.chatMessages.last().text.contains("income"))
        assertEquals(500_000L, vm.await { it.transactions.size == 2 }.transactions.single { it.type == TransactionType.INCOME }.amountPaise)

        // 123,456 paise is formatted as ₹1,234.56 in the balance answer, which is the eighth
        // message.
        vm.addBank("HDFC", "SAVINGS", 123_456, null, "1234")
        vm.await { it.banks.isNotEmpty() }
        vm.sendChatMessage("what is my balance")
        assertTrue(vm.await { it.chatMessages.size == 8 }.chatMessages.last().text.contains("₹1,234.56"))
        // The budget answer names the current month.
        vm.sendChatMessage("how much budget is left")
        // The full English month name followed by the four-digit year, matching the end of the
        // budget reply.
        val month = YearMonth.now().format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.ENGLISH))
        assertTrue(vm.await { it.chatMessages.size == 10 }.chatMessages.last().text.endsWith("remaining in $month)."))
        // A cash withdrawal is recorded at once as a debit, and the reply says it counts as spending.
        vm.sendChatMessage("withdrew 2000 from the atm")
        val atm = vm.await { it.chatMessages.size == 12 }.chatMessages.last().text
        // Today's spend is the 25,000 paise coffee plus the 200,000 paise withdrawal, 225,000
        // paise in total.
        vm.await { it.todaySpentPaise == 225_000L }
        assertTrue(atm, atm.contains("counts in today's spending"))
    }

    @Test
    fun aiConfigurationIsTestedSavedReloadedPerProviderAndDeleted() {
        val vm = newViewModel()
        vm.setAiProvider(AiProvider.GEMINI)
        // The provider change lands asynchronously, so it is awaited before the model is set.
        vm.await { it.aiConfig.provider == AiProvider.GEMINI }
        vm.setAiModel("gemini-2.0-flash")
        vm.testAiConnection()
        // With an empty key, the connection test fails at once and sets this message
        // synchronously.
        assertEquals("Error: API Key is empty. Please enter your API key.", vm.uiState.value.aiConfig.testConnectionMessage)
        vm.setAiApiKey("gm-key-12345")
        vm.testAiConnection()
        // With a key, the test runs asynchronously; the wait ends once isTestingConnection clears
        // and a message is set.
        assertTrue(vm.await { !it.aiConfig.isTestingConnection && it.aiConfig.testConnectionMessage != null }.aiConfig.testConnectionMessage!!.startsWith("Connection Successful"))
        vm.saveAiConfiguration()
        // Both the key in secure storage for this provider and the configured flag of the active
        // config must be written before another model is built.
        waitFor { runBlocking { repository.loadSecureAiApiKey("GEMINI") == "gm-key-12345" && repository.activeAiConfig.first()?.isConfigured == true } }

        // A model built after the save reads it back; the first model's store emission may still be on its way.
        val again = newViewModel()
        val reloaded = again.await { it.aiConfig.isConfigured }.aiConfig
        assertEquals(Triple(AiProvider.GEMINI, "gemini-2.0-flash", "gm-key-12345"), Triple(reloaded.provider, reloaded.model, reloaded.apiKey))

        again.setAiProvider(AiProvider.OPENAI)
        // The other provider has no saved key, so switching to it shows an empty key; switching
        // back restores the saved, configured entry.
        assertEquals("", again.await { it.aiConfig.provider == AiProvider.OPENAI }.aiConfig.apiKey)
        again.setAiProvider(AiProvider.GEMINI)
        assertTrue(again.await { it.aiConfig.provider == AiProvider.GEMINI }.aiConfig.isConfigured)

        again.deleteAiConfiguration()
        // Deletion clears the key in uiState at once, while the stored key is removed later and
        // polled for below.
        assertEquals("", again.uiState.value.aiConfig.apiKey)
        waitFor { runBlocking { repository.loadSecureAiApiKey("GEMINI") } == null }
    }

    @Test
    fun affordabilityIsEvaluatedAgainstTheBanks() {
        val vm = newViewModel()
        // One bank holding 100,000 paise is the whole liquid balance: 20,000 is AFFORDABLE, and
        // 150,000 exceeds it and comes back RISKY.
        vm.addBank("HDFC", "SAVINGS", 100_000, null, null)
        vm.await { it.banks.isNotEmpty() }
        vm.evaluateAffordability(20_000)
        val result = vm.await { it.affordabilityResult != null }.affordabilityResult!!
        assertEquals(AffordabilityVerdict.AFFORDABLE to 100_000L, result.verdict to result.liquidBalancePaise)
        vm.evaluateAffordability(150_000)
        // Waits on the item amount, because the earlier result is still non-null.
        assertEquals(AffordabilityVerdict.RISKY, vm.await { it.affordabilityResult!!.itemAmountPaise == 150_000L }.affordabilityResult!!.verdict)
    }

    @Test
    fun notificationsDetectionMonitoredAppsAndParserTest() {
        // Two notification records are inserted directly, one per category, before the model loads
        // them.
        runBlocking {
            listOf("Transactions", "Budgets").forEach {
                app.database.notificationRecordDao().insertNotificationRecord(
                    NotificationRecordEntity(id = it, packageName = app.packageName, appName = "Spendo", title = it, message = it, category = it, postedAtEpochMs = 1)
                )
            }
        }
        val vm = newViewModel()
        vm.await { it.notifications.size == 2 }
        vm.setNotificationCategory("Budgets")
        // The category selection reads straight back; clearing empties the list asynchronously.
        assertEquals("Budgets", vm.uiState.value.selectedNotificationCategory)
        vm.clearAllNotifications()
        vm.await { it.notifications.isEmpty() }

        // Turning detection off has to pause it in the notification settings repository as well as
        // clear the flag in uiState.
        vm.toggleNotificationDetection(false)
        waitFor { app.notificationSettingsRepository.isDetectionPaused() }
        assertFalse(vm.uiState.value.isNotificationDetectionEnabled)

        // Takes whichever monitored app comes first and disables it; the repository must stop
        // allowing its package, and its row must show as disabled.
        val gpay = vm.await { it.monitoredApps.isNotEmpty() }.monitoredApps.first()
        vm.toggleAppMonitored(gpay.packageName, false)
        waitFor { !runBlocking { app.monitoredAppRepository.isPackageAllowedSync(gpay.packageName) } }
        vm.await { state -> state.monitoredApps.any { it.packageName == gpay.packageName && !it.isEnabled } }

        // The result is set synchronously; the 500.00 rupee debit parses to 50,000 paise.
        vm.testParseNotification("Rs.500.00 debited from HDFC Bank A/c XX1234 at AMAZON on 01-01-25")
        val result = vm.uiState.value.testParseResult!!
        assertTrue(result.isSuccess)
        assertEquals(50_000L, result.amountPaise)
        vm.clearTestParseResult()
        assertNull(vm.uiState.value.testParseResult)
    }
}
