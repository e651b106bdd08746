/*
 * Renders each Spendo screen in a Compose test rule fed by a live SpendoViewModel, then drives it
 * with semantics actions such as clicks, text input and scrolling. Each test checks both what is
 * shown and what the view model and repository end up holding. show collects uiState into Compose
 * state, so every emission recomposes the screen, and the screens get the model's own methods as
 * callbacks. Writes and flow emissions land asynchronously, so every check goes through waitFor,
 * which advances the main looper's clock and then lets Compose settle. The single lazily built
 * model is cancelled and the database reset after each test.
 */
package com.solvodex.android.ui.spendo.screens

import android.net.Uri
import androidx.activity.compose.LocalActivityResultRegistryOwner
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.core.app.ActivityOptionsCompat
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import android.os.Looper
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.viewModelScope
import androidx.test.core.app.ApplicationProvider
import com.solvodex.android.SolvoDexApplication
import com.solvodex.android.data.db.entity.NotificationRecordEntity
import com.solvodex.android.data.db.entity.TransactionEntity
import com.solvodex.android.notification.NotificationPersonalityTone
import com.solvodex.android.ui.spendo.model.AffordabilityVerdict
import com.solvodex.android.ui.spendo.model.AiProvider
import com.solvodex.android.ui.spendo.model.SpendoUiState
import com.solvodex.android.ui.spendo.model.SpendoViewModel
import com.solvodex.android.ui.spendo.model.TransactionType
import com.solvodex.android.ui.spendo.theme.ThemeMode
import com.solvodex.android.notification.resetAppDatabase
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.time.Duration
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

/** Each screen rendered with the real view model's state, its callbacks wired as SpendoDestinations wires them. */
@RunWith(RobolectricTestRunner::class)
class SpendoScreensTest {
    @get:Rule val composeRule = createComposeRule()
    private val app = ApplicationProvider.getApplicationContext<SolvoDexApplication>()
    private val repository get() = app.spendoFinancialRepository
    /**
     * Built on first use, so tests that seed the database before touching vm have their rows in
     * place when it starts loading. tearDown's cancel builds it even in a test that never used it.
     */
    private val vm by lazy { SpendoViewModel(app) }

    @After
    fun tearDown() {
        // The scope is cancelled before the reset, so no model coroutine writes into the database
        // after it is cleared.
        vm.viewModelScope.cancel()
        resetAppDatabase()
    }

    /**
     * setContent can run only once per rule; tests that switch screens do it through Compose state
     * read inside the lambda.
     */
    private fun show(screen: @Composable (SpendoUiState) -> Unit) = composeRule.setContent {
        // collectAsState turns each uiState emission into a recomposition of the screen under
        // test.
        val state by vm.uiState.collectAsState()
        screen(state)
    }

    /** Runs the main looper (and its clock, which view-model delays and Room flows need) until the condition holds. */
    private fun waitFor(failure: () -> String = { "condition never held" }, condition: () -> Boolean) {
        // 400 rounds of 25 ms looper time and a 5 ms sleep give about 10 s of simulated clock and
        // at least 2 s of wall time, a shorter limit than the view-model test uses.
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25))
            // On success Compose is left to settle, so the next lookup sees the recomposed tree.
            if (condition()) return composeRule.waitForIdle()
            Thread.sleep(5)
        }
        // The failure text is built only when the wait fails; await passes the state's toString,
        // so the error shows what the state held.
        throw AssertionError(failure())
    }

    private fun await(condition: (SpendoUiState) -> Boolean): SpendoUiState {
        waitFor({ vm.uiState.value.toString() }) { condition(vm.uiState.value) }
        return vm.uiState.value
    }

    /**
     * A substring, case-insensitive match, so a label that contains the text also counts.
     */
    private fun seeText(text: String) = waitFor { composeRule.onAllNodesWithText(text, substring = true, ignoreCase = true).fetchSemanticsNodes().isNotEmpty() }
    /**
     * Scrolls the first scrollable container until a node with the text is composed, because a
     * lazy list does not compose rows that are off screen. It fails if no such node exists.
     */
    private fun scrollToText(text: String) = composeRule.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(text, substring = true))
    /**
     * performScrollTo throws when the node has no scrollable parent; runCatching lets the same
     * helpers work on screens that do not scroll.
     */
    private fun SemanticsNodeInteraction.scrolled() = apply { runCatching { performScrollTo() } }
    /**
     * An exact text match, which fails when no node or more than one node matches.
     */
    private fun click(text: String) = composeRule.onNodeWithText(text).scrolled().performClick()
    /**
     * Finds the editable field matching the label, clears it, then types, so repeated calls
     * replace the text rather than append to it.
     */
    private fun type(label: String, text: String) = composeRule.onNode(hasSetTextAction() and hasText(label)).scrolled().apply { performTextClearance(); performTextInput(text) }

    /** Newest first in the queue: a larger age sorts lower. */
    private fun pending(id: String, merchant: String, ageMs: Long, bankAccountId: String? = null) = runBlocking {
        // occurredAt is moved back by ageMs; bankAccountId also fills bankAccountName, so passing
        // null leaves the row with no linked account.
        repository.transactionDao.insertTransaction(
            TransactionEntity(id = id, amountPaise = 10_000, direction = "DEBIT", merchantName = merchant, sourceType = "NOTIFICATION", reviewStatus = "PENDING_REVIEW", occurredAtEpochMs = System.currentTimeMillis() - ageMs, bankAccountId = bankAccountId, bankAccountName = bankAccountId)
        )
    }

    @Test
    fun reviewApprovesRejectsAndEditsWithRemember() {
        // p1 is the newest and linked, p2 is linked, and p3 is the oldest with no account, so the
        // queue lists p1 first and p3 last.
        pending("p1", "Swiggy", 0, "HDFC"); pending("p2", "Spam", 1_000, "HDFC"); pending("p3", "BLUETOKAI", 2_000)
        vm.addBank("ICICI", "SAVINGS", 100_000, null, "4321")
        await { it.pendingReviewCount == 3 && it.banks.isNotEmpty() }
        show { s ->
            SpendoReviewScreen(
                uiState = s, onBack = {}, onApprove = vm::approveReviewTransaction, onReject = vm::rejectReviewTransaction,
                onUpdateAndApprove = { id, merchant, amountPaise, category, bank, bankAccountId, rememberPref ->
                    vm.updateAndApproveReviewTransaction(id, merchant, amountPaise, category, bank, bankAccountId, rememberPref)
                },
                onOpenBanks = {},
            )
        }
        seeText("3 PENDING")
        // The first Approve is the newest row, p1, which has a linked account and is approved
        // directly.
        composeRule.onAllNodesWithText("Approve")[0].performClick()
        await { it.pendingReviewCount == 2 }
        seeText("2 PENDING")
        // The first Reject now hits p2, the next newest, leaving only p3.
        composeRule.onAllNodesWithText("Reject")[0].performClick()
        await { it.pendingReviewCount == 1 }
        // Without a linked account Approve opens the editor.
        click("Approve")
        // 300 rupees becomes 30,000 paise.
        type("Merchant", "Blue Tokai"); type("Amount (₹)", "300"); type("Category", "FOOD")
        // A touch on the chip does not reach it under Robolectric (the chip stays unselected); its click action does.
        composeRule.onNodeWithText("ICICI •••• 4321").performSemanticsAction(SemanticsActions.OnClick)
        // Ticks the remember option for the edited merchant name.
        click("Remember this category for Blue Tokai")
        composeRule.onNodeWithText("Save & Approve").scrolled().assertIsEnabled()
        // The only toggleable node on the editor is the remember option, and it must be on before
        // saving.
        assertEquals(ToggleableState.On, composeRule.onAllNodes(isToggleable()).fetchSemanticsNodes().single().config[SemanticsProperties.ToggleableState])
        click("Save & Approve")
        val state = await { it.pendingReviewCount == 0 && it.transactions.size == 2 }
        seeText("All caught up")
        val edited = state.transactions.single { it.id == "p3" }
        // The chosen account's label, the bank name plus its mask, becomes the stored account
        // name.
        assertEquals(listOf("Blue Tokai", 30_000L, "FOOD", "ICICI •••• 4321"), listOf(edited.merchant, edited.amountPaise, edited.category, edited.bankAccountName))
        // The rejected p2 is absent; the approved and edited rows remain.
        assertEquals(setOf("p1", "p3"), state.transactions.map { it.id }.toSet())
        // Remembering stored a merchant category rule under the edited merchant name.
        assertEquals("FOOD", runBlocking { repository.getMerchantCategoryRuleDirect("Blue Tokai") })
    }

    @Test
    fun chatStoresAConfirmedExpenseAndSendsNothingEmpty() {
        show { s ->
            SpendoAiChatScreen(
                uiState = s, onNavigateBack = {}, onInputChange = vm::setChatInput, onSendMessage = vm::sendChatMessage,
                onConfirmPendingExpense = vm::confirmPendingExpense, onDismissPendingExpense = vm::dismissPendingExpense, onClearChat = vm::clearChatMessages,
            )
        }
        // Send is disabled while the message is empty, and clicking it anyway adds nothing.
        composeRule.onNodeWithContentDescription("Send").assertIsNotEnabled().performClick()
        assertTrue(vm.uiState.value.chatMessages.isEmpty())
        type("Message", "spent 250 on coffee at Starbucks")
        composeRule.onNodeWithContentDescription("Send").performClick()
        await { it.chatMessages.size == 2 }
        // Confirm on the reply's pending entry stores it; 250 rupees becomes a 25,000 paise
        // expense.
        click("Confirm")
        val stored = await { it.transactions.size == 1 }.transactions.single()
        assertEquals(25_000L to TransactionType.EXPENSE, stored.amountPaise to stored.type)
    }

    @Test
    fun aiConfigPicksProviderTestsSavesReadsBackAndDeletes() {
        show { s ->
            SpendoAiConfigScreen(
                uiState = s, onNavigateBack = {}, onProviderChange = vm::setAiProvider, onModelChange = vm::setAiModel, onApiKeyChange = vm::setAiApiKey,
                onTestConnection = vm::testAiConnection, onSave = vm::saveAiConfiguration, onDelete = vm::deleteAiConfiguration,
            )
        }
        // Providers are listed by their displayName.
        click(AiProvider.GEMINI.displayName)
        await { it.aiConfig.provider == AiProvider.GEMINI }
        click("Test Connection")
        // Testing with no key shows the empty-key error on screen.
        seeText("Error: API Key is empty")
        type("API Key", "gm-key-12345")
        click("Test Connection")
        seeText("Connection Successful")
        click("Save Configuration")
        // Once saved, the screen shows "Configured •" followed by the provider's display name.
        seeText("Configured • ${AiProvider.GEMINI.displayName}")
        waitFor { runBlocking { repository.loadSecureAiApiKey("GEMINI") } == "gm-key-12345" }
        // A second model checks that the saved configuration loads back. It is not the lazy vm, so
        // tearDown would not cancel it, and it is cancelled here right after reading.
        val reloaded = SpendoViewModel(app).let { other -> waitFor { other.uiState.value.aiConfig.isConfigured }; other.uiState.value.aiConfig.also { other.viewModelScope.cancel() } }
        assertEquals(AiProvider.GEMINI to "gm-key-12345", reloaded.provider to reloaded.apiKey)
        click("Delete Configuration")
        // Deleting returns the screen to its unconfigured label, and the stored key is then polled
        // until it is gone.
        seeText("Not configured")
        waitFor { runBlocking { repository.loadSecureAiApiKey("GEMINI") } == null }
    }

    @Test
    fun homeShowsTodaysSpendRemainingAndRecentRows() {
        // A daily limit of 60,000 and a 45,000 expense, so the home screen shows ₹450 spent and
        // ₹150 remaining.
        vm.updateBudgetLimits(60_000, 1_000_000)
        vm.addTransaction("Cafe Coffee Day", 45_000, TransactionType.EXPENSE, "FOOD", "HDFC")
        await { it.todaySpentPaise == 45_000L && it.dailyLimitPaise == 60_000L }
        show { s ->
            SpendoHomeScreen(uiState = s, onNavigateToAddTransaction = {}, onNavigateToAddIncome = {}, onNavigateToBanks = {}, onNavigateToAnalytics = {},
                onNavigateToSettings = {}, onNavigateToNotifications = {}, onNavigateToTransactionDetail = {}, onNavigateToActivity = {})
        }
        seeText("₹450"); seeText("₹150")
        // The recent row may be below the fold; the scroll fails if no row with that merchant
        // exists.
        scrollToText("Cafe Coffee Day")
    }

    @Test
    fun banksAddsRevealsOnlyWithThePinEditsAndDeletes() {
        show { s ->
            SpendoBanksScreen(uiState = s, onToggleUnlockDialog = vm::toggleUnlockDialog, onVerifyAndUnlock = vm::verifyAndUnlockBalances, onHideBalances = vm::hideBalances,
                onAddBank = { name, type, balancePaise, nickname, last4, notes -> vm.addBank(name, type, balancePaise, nickname, last4, notes) },
                onEditBank = { id, name, type, balancePaise, nickname, last4, notes -> vm.editBank(id, name, type, balancePaise, nickname, last4, notes) },
                onDeleteBank = vm::deleteBank, onNavigateBack = {})
        }
        click("Add Linked Banking Account")
        // 1500.75 rupees parses to 150,075 paise, which is checked after the nickname edit.
        type("Bank Name", "Axis"); type("Initial Balance in ₹", "1500.75")
        click("Save Bank Account")
        await { it.banks.size == 1 }
        // Balances start hidden behind a masked placeholder.
        seeText("₹••••••")
        composeRule.onNodeWithContentDescription("Toggle balance visibility").performClick()
        // A wrong PIN shows the error and leaves the balances hidden.
        type("App Security Password / PIN", "0000"); click("Verify")
        seeText("Incorrect password or PIN")
        assertTrue(!vm.uiState.value.isBalancesRevealed)
        // The PIN accepted before any change of password reveals the balances and closes the
        // dialog.
        type("App Security Password / PIN", "4892"); click("Verify")
        await { it.isBalancesRevealed && !it.showUnlockDialog }
        seeText("₹1,500.75")
        // Editing only the nickname keeps the paise.
        composeRule.onNodeWithContentDescription("Edit").performClick()
        type("Account Nickname", "Savings"); click("Save Changes")
        await { it.banks.single().accountNickname == "Savings" }
        assertEquals(150_075L, vm.uiState.value.banks.single().balancePaise)
        composeRule.onNodeWithContentDescription("Edit").performClick()
        // 2000 rupees replaces the tracked balance with 200,000 paise.
        type("Tracked Balance in ₹", "2000"); click("Save Changes")
        await { it.banks.single().balancePaise == 200_000L }
        composeRule.onNodeWithContentDescription("Delete").performClick()
        // The Delete icon is followed by a Delete Account button, and only that second click
        // removes the bank.
        click("Delete Account")
        await { it.banks.isEmpty() }
    }

    @Test
    fun addTransactionSaveIsDisabledOnEmptyOrZeroAmount() {
        var saved: Long? = null
        // Only the amount handed to the save callback is kept; the other arguments are ignored.
        show { s -> SpendoAddTransactionScreen(banks = s.banks, onSaveTransaction = { _, amountPaise, _, _, _, _, _ -> saved = amountPaise }, onNavigateBack = {}) }
        // The first text field on the form is taken as the amount input.
        val amount = composeRule.onAllNodes(hasSetTextAction())[0]
        composeRule.onNodeWithText("Save Entry").scrolled().assertIsNotEnabled()
        // Zero keeps Save disabled just as an empty field does; 19.99 then saves 1,999 paise.
        amount.performTextInput("0")
        composeRule.onNodeWithText("Save Entry").scrolled().assertIsNotEnabled()
        amount.performTextClearance(); amount.performTextInput("19.99")
        click("Save Entry")
        assertEquals(1_999L, saved)
    }

    @Test
    fun recordIncomeSavesSalaryWithoutAChosenCategory() {
        var category: String? = null
        // The income form with no category chosen; the callback receives Salary as the category.
        show { s -> SpendoAddTransactionScreen(banks = s.banks, initialType = TransactionType.INCOME, onSaveTransaction = { _, _, _, chosen, _, _, _ -> category = chosen }, onNavigateBack = {}) }
        composeRule.onAllNodes(hasSetTextAction())[0].performTextInput("5000")
        click("Save Entry")
        assertEquals("Salary", category)
    }

    @Test
    fun changePasswordShowsEachErrorAndSucceeds() {
        show { s -> SpendoChangePasswordScreen(hasCustomPassword = s.hasCustomPassword, onChangePassword = { current, newPassword -> vm.changePassword(current, newPassword) }, onNavigateBack = {}) }
        // On an empty form both field errors appear at once.
        click("Save Password")
        seeText("Current password is required"); seeText("New password must be at least 4 characters")
        // From here each step fixes one error and exposes the next: mismatch, then same as
        // current, then wrong current password, then success.
        type("CURRENT PASSWORD", "1111"); type("NEW PASSWORD", "2468"); type("CONFIRM NEW PASSWORD", "2469")
        click("Save Password"); seeText("Passwords do not match")
        // New and confirm both become 1111, the same as the current entry.
        type("CONFIRM NEW PASSWORD", "1111"); type("NEW PASSWORD", "1111")
        click("Save Password"); seeText("New password must be different from current password")
        type("NEW PASSWORD", "2468"); type("CONFIRM NEW PASSWORD", "2468")
        click("Save Password"); seeText("Current password is incorrect")
        // Only the current field changes; the password accepted before any change lets this one
        // succeed.
        type("CURRENT PASSWORD", "4892")
        click("Save Password"); seeText("Password successfully changed")
        assertTrue(await { it.hasCustomPassword }.hasCustomPassword)
    }

    @Test
    fun onboardingRunsItsSixStepsAndRefusesABlankBankName() {
        // When the screen passes a null daily limit, 250,000 paise is used instead.
        show { SpendoOnboardingScreen(onFinishOnboarding = { name, salaryPaise, frequency, dailyLimitPaise, accounts -> vm.completeOnboarding(name, salaryPaise, frequency, accounts, dailyLimitPaise ?: 2_500_00L) }) }
        click("Get Started")
        type("Your Name / Preferred Nickname", "Asha"); click("Continue")
        type("Primary Monthly Income (₹)", "50000"); click("Continue")
        // Adding an account with a blank bank name shows an error rather than adding it.
        click("+ Add This Account"); seeText("Bank name cannot be blank.")
        type("Bank Name", "HDFC"); type("Last 4 Digits or Account #", "1234"); type("Opening Bal (₹)", "1000"); click("+ Add This Account")
        // The Continue label counts the accounts added so far.
        click("Continue (1 Accounts)")
        // 2000 rupees becomes a 200,000 paise daily limit.
        type("Target Daily Limit in ₹", "2000"); click("Continue")
        seeText("STEP 6/6")
        click("✓ Finish Setup & Enter Spendo")
        val state = await { it.isOnboardingCompleted && it.banks.size == 1 && it.dailyLimitPaise == 200_000L }
        // 50000 rupees becomes 5,000,000 paise of income and the 1000 opening balance becomes
        // 100,000 paise.
        assertEquals(listOf("Asha", 5_000_000L, 100_000L), listOf(state.userName, state.monthlyIncomePaise, state.banks.single().balancePaise))
    }

    @Test
    fun settingsEditsTheProfileAndSwitchesTheTheme() {
        show { s ->
            SpendoSettingsScreen(currentThemeMode = s.themeMode, onThemeModeChange = vm::setThemeMode, userName = s.userName, monthlyIncomePaise = s.monthlyIncomePaise,
                incomeFrequency = s.incomeFrequency, dailyLimitPaise = s.dailyLimitPaise, onUpdateProfile = vm::updateProfile, onNavigateToSecurity = {}, onNavigateToBanks = {},
                onNavigateToBudgets = {}, onNavigateToIncome = {}, onNavigateToStreaks = {}, onNavigateToAiConfig = {}, onNavigateToNotifications = {}, onNavigateToImportExport = {}, onNavigateBack = {})
        }
        click("Edit")
        // 60000 and 1500 rupees are saved as 6,000,000 and 150,000 paise.
        type("Display Name", "Ravi"); type("Monthly Salary (₹, Private)", "60000"); type("Daily Spending Limit (₹)", "1500")
        click("Save")
        val state = await { it.userName == "Ravi" && it.dailyLimitPaise == 150_000L }
        assertEquals(6_000_000L, state.monthlyIncomePaise)
        seeText("Ravi")
        // The theme options are labelled by ThemeMode.title.
        click(ThemeMode.DARK.title)
        await { it.themeMode == ThemeMode.DARK }
    }

    @Test
    fun incomeShowsTheOnboardingSalaryAndStreaksTheLoggingStreak() {
        // An income of 9,000,000 paise with frequency MONTHLY yields one income entry, and an
        // expense logged today gives a one-day streak.
        vm.completeOnboarding("Asha", 9_000_000, "MONTHLY", emptyList(), 200_000)
        vm.addTransaction("Cafe", 25_000, TransactionType.EXPENSE, "FOOD", "HDFC")
        await { it.incomes.size == 1 && it.currentStreakDays == 1 }
        // Switches screens through Compose state, because setContent can be called only once.
        var screen by mutableStateOf("income")
        show { s -> if (screen == "income") SpendoIncomeScreen(uiState = s, onNavigateBack = {}) else SpendoStreaksScreen(uiState = s, onNavigateBack = {}) }
        // The next pay date is expected one month from today, formatted as day, short month and
        // year in the default locale.
        val nextPayDate = LocalDate.now().plusMonths(1).format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.getDefault()))
        seeText("MONTHLY • Next: $nextPayDate")
        // The row and the card's total.
        assertEquals(2, composeRule.onAllNodesWithText("₹90,000.00").fetchSemanticsNodes().size)
        screen = "streaks"
        // The streak screen shows the one-day streak.
        seeText("1 DAYS")
    }

    @Test
    fun budgetEditsBothLimits() {
        show { s -> SpendoBudgetScreen(uiState = s, onUpdateLimits = vm::updateBudgetLimits, onNavigateBack = {}) }
        click("Edit Budget Ceilings")
        // 700 and 20000 rupees become 70,000 and 2,000,000 paise.
        type("Daily Limit in ₹", "700"); type("Monthly Limit in ₹", "20000")
        click("Save Limits")
        await { it.dailyLimitPaise == 70_000L && it.monthlyLimitPaise == 2_000_000L }
        // A decimal amount is kept; a cleared field keeps its limit.
        click("Edit Budget Ceilings")
        // 700.5 becomes 70,050 paise, and the monthly field is left empty.
        type("Daily Limit in ₹", "700.5"); composeRule.onNode(hasSetTextAction() and hasText("Monthly Limit in ₹")).performTextClearance()
        click("Save Limits")
        await { it.dailyLimitPaise == 70_050L }
        assertEquals(2_000_000L, vm.uiState.value.monthlyLimitPaise)
    }

    @Test
    fun analyticsShowsPeriodTotalsAndTheVerdictIgnoringAnEmptyAmount() {
        vm.addBank("HDFC", "SAVINGS", 100_000, null, null)
        vm.addTransaction("Cafe", 45_000, TransactionType.EXPENSE, "FOOD", "HDFC")
        await { it.transactions.size == 1 && it.banks.isNotEmpty() }
        show { s -> SpendoAnalyticsScreen(uiState = s, onNavigateBack = {}, onEvaluateAffordability = vm::evaluateAffordability) }
        // The 45,000 paise expense shows as ₹450.00 among the verified debits.
        seeText("1 verified debit transactions"); seeText("Cafe (₹450.00)")
        click("Evaluate")
        // Runs one looper step and lets Compose settle, giving any asynchronous evaluation a
        // chance to land before the null check.
        waitFor { true }
        assertEquals(null, vm.uiState.value.affordabilityResult)
        // 20,000 paise against the 100,000 paise bank is shown as AFFORDABLE.
        type("Enter amount...", "200"); click("Evaluate")
        await { it.affordabilityResult != null }
        seeText(AffordabilityVerdict.AFFORDABLE.name)
    }

    @Test
    fun transactionDetailEditsTheAmountAndDeletes() {
        vm.addTransaction("Cafe", 45_000, TransactionType.EXPENSE, "FOOD", "HDFC")
        // Starts with an id that matches no row; changing it later makes the same composition show
        // the real entry.
        var id by mutableStateOf("missing")
        show { s ->
            SpendoTransactionDetailScreen(transactionId = id, transactions = s.transactions, onUpdateTransaction = vm::updateTransaction,
                onNavigateBack = {}, onDeleteTransaction = vm::deleteTransaction, banks = s.banks)
        }
        // An unknown id shows no other entry.
        await { it.transactions.size == 1 }
        seeText("Transaction record not found")
        // The real id is read only once the row exists.
        id = vm.uiState.value.transactions.single().id
        click("Edit Transaction")
        // 600.5 becomes 60,050 paise.
        type("Amount", "600.5"); click("Save")
        await { it.transactions.single().amountPaise == 60_050L }
        // The second click confirms the delete.
        click("Delete Transaction"); click("Delete")
        await { it.transactions.isEmpty() }
    }

    @Test
    fun activitySearchTabsAndCategoryNarrowTheList() {
        vm.addTransaction("Cafe", 45_000, TransactionType.EXPENSE, "FOOD", "HDFC")
        vm.addTransaction("Uber", 20_000, TransactionType.EXPENSE, "Transit", "HDFC")
        vm.addTransaction("Employer", 90_000, TransactionType.INCOME, "SALARY", "HDFC")
        await { it.transactions.size == 3 }
        show { s ->
            SpendoActivityScreen(uiState = s, onSearchChange = vm::setSearchQuery, onFilterTypeChange = vm::setFilterType, onCategoryFilterChange = vm::setCategoryFilter,
                onNavigateToAddTransaction = {}, onNavigateToTransactionDetail = {}, onNavigateToCalendar = {})
        }
        seeText("3 ENTRIES")
        // The search "cafe" narrows the three entries to one.
        type("Search transactions...", "cafe"); seeText("1 ENTRIES")
        // The search box is the only text input, so it is cleared directly, bringing back all
        // three entries.
        composeRule.onNode(hasSetTextAction()).performTextClearance(); seeText("3 ENTRIES")
        // Tab labels carry their counts; the Income tab also sets selectedFilterType.
        click("Income (1)"); seeText("1 ENTRIES")
        assertEquals(TransactionType.INCOME, vm.uiState.value.selectedFilterType)
        // Goes back to All before picking the category, so the category's count covers every type.
        click("All (3)"); click("Transit (1)"); seeText("1 ENTRIES")
        assertEquals("Transit", vm.uiState.value.selectedCategory)
    }

    @Test
    fun securityTogglesBiometricAndConceal() {
        show { s ->
            SpendoSecurityScreen(uiState = s, onToggleBiometric = vm::setBiometricEnabled, onAutoLockChange = vm::setAutoLockDuration,
                onToggleBalanceConceal = vm::setBalanceConcealProtected, onNavigateToChangePassword = {}, onNavigateBack = {})
        }
        // The first two toggleables are biometric and balance conceal; one click each leaves both
        // off, so both start on.
        composeRule.onAllNodes(isToggleable())[0].scrolled().performClick()
        composeRule.onAllNodes(isToggleable())[1].scrolled().performClick()
        await { !it.isBiometricEnabled && !it.isBalanceConcealProtected }
    }

    @Test
    fun notificationsFilterAndClear() {
        runBlocking {
            listOf("Transactions" to "Paid Cafe", "Budgets" to "Limit near").forEach { (category, title) ->
                app.database.notificationRecordDao().insertNotificationRecord(
                    NotificationRecordEntity(id = title, packageName = app.packageName, appName = "Spendo", title = title, message = title, category = category, postedAtEpochMs = 1)
                )
            }
        }
        show { s -> SpendoNotificationScreen(uiState = s, onCategorySelected = vm::setNotificationCategory, onClearAll = vm::clearAllNotifications, onNavigateBack = {}, onNavigateToReview = {}) }
        seeText("Paid Cafe")
        // The first node with the category's text is clicked, which selects that filter.
        composeRule.onAllNodesWithText("Budgets")[0].performClick()
        // The other category's row has to disappear before the remaining one is checked.
        waitFor { composeRule.onAllNodesWithText("Paid Cafe").fetchSemanticsNodes().isEmpty() }
        seeText("Limit near")
        click("Clear All")
        await { it.notifications.isEmpty() }
        seeText("No notifications found")
    }

    @Test
    fun calendarShowsTheSelectedDaysTransactions() {
        vm.addTransaction("Cafe", 45_000, TransactionType.EXPENSE, "FOOD", "HDFC")
        await { it.transactions.size == 1 }
        show { s -> SpendoCalendarScreen(uiState = s, onSelectDay = vm::selectCalendarDay, onNavigateToTransactionDetail = {}) }
        scrollToText("Cafe"); seeText("Spent ₹450.00")
        // Picks a day of the month other than today: the 1st, or the 2nd when today is the 1st.
        val otherDay = if (LocalDate.now().dayOfMonth == 1) 2 else 1
        // The first node showing that number is taken as the calendar cell.
        composeRule.onAllNodesWithText("$otherDay")[0].performClick()
        scrollToText("Nothing recorded on $otherDay")
        assertEquals(otherDay, vm.uiState.value.selectedCalendarDay)
    }

    @Test
    fun importExportWritesAndReadsACsvThroughTheScreen() {
        vm.addTransaction("Cafe", 45_000, TransactionType.EXPENSE, "FOOD", "HDFC")
        val id = await { it.transactions.size == 1 }.transactions.single().id
        // Robolectric's shadow resolver backs this URI with streams: first an in-memory output
        // buffer, and later input from the same bytes.
        val uri = Uri.parse("content://test/ledger.csv")
        val exported = ByteArrayOutputStream()
        shadowOf(app.contentResolver).registerOutputStream(uri, exported)
        // Answers every launch at once with the URI, so no picker UI appears and the screen gets
        // the URI directly.
        val registryOwner = object : ActivityResultRegistryOwner {
            override val activityResultRegistry = object : ActivityResultRegistry() {
                override fun <I, O> onLaunch(requestCode: Int, contract: ActivityResultContract<I, O>, input: I, options: ActivityOptionsCompat?) {
                    // dispatchResult hands the URI to the launcher's callback as the contract's
                    // output.
                    dispatchResult(requestCode, uri)
                }
            }
        }
        show { s ->
            CompositionLocalProvider(LocalActivityResultRegistryOwner provides registryOwner) {
                SpendoImportExportScreen(totalTransactionsCount = s.transactions.size, onNavigateBack = {}, onImportCsv = vm::importCsv, onExportCsv = vm::exportCsv)
            }
        }
        click("Export to CSV")
        seeText("Successfully wrote 1 ledger records")
        // The second line of the written text holds the record, so it has to mention the merchant.
        assertTrue(exported.toString(Charsets.UTF_8.name()).trim().lines()[1].contains("Cafe"))
        click("Close Archive")
        // The row is deleted so that the import has to bring it back.
        vm.deleteTransaction(id)
        await { it.transactions.isEmpty() }
        // The exported bytes are registered as the URI's input before importing.
        shadowOf(app.contentResolver).registerInputStream(uri, exported.toByteArray().inputStream())
        click("Choose Backup File")
        seeText("Restored 1 records")
        // The restored row keeps its original id and amount.
        assertEquals(listOf(id to 45_000L), await { it.transactions.size == 1 }.transactions.map { it.id to it.amountPaise })
    }

    @Test
    fun notificationSettingsTogglesDetectionAndAnAppParsesAndChangesTheTone() {
        show { s ->
            SpendoNotificationSettingsScreen(uiState = s, onToggleDetection = vm::toggleNotificationDetection, onToggleApp = vm::toggleAppMonitored,
                onRefreshPermission = vm::refreshNotificationAccess, onToneChange = vm::setNotificationPersonalityTone, onTestParse = vm::testParseNotification,
                onClearTestResult = vm::clearTestParseResult, onNavigateBack = {})
        }
        await { it.monitoredApps.isNotEmpty() }
        // The Running Services switch turns detection off, in uiState and in the settings
        // repository.
        click("Running Services")
        await { !it.isNotificationDetectionEnabled }
        waitFor { app.notificationSettingsRepository.isDetectionPaused() }
        seeText("Activate Sentinel Hub")
        scrollToText("Run Parser Test"); click("Run Parser Test")
        // The screen's built-in parser sample yields 5,000 paise, shown as ₹50.00.
        assertEquals(5_000L, await { it.testParseResult != null }.testParseResult?.amountPaise)
        seeText("Amount: ₹50.00")
        scrollToText("PhonePe")
        // The rows share one parent, so PhonePe's switch is the one level with its name.
        val name = composeRule.onNodeWithText("PhonePe").fetchSemanticsNode().boundsInRoot
        // Picks the toggle whose vertical centre falls between the name's top and one name-height
        // below its bottom.
        composeRule.onNode(isToggleable() and SemanticsMatcher("level with PhonePe") { it.boundsInRoot.center.y in name.top..name.bottom + name.height }).performClick()
        // The app's row must show as disabled, and the repository must stop allowing its package.
        await { state -> state.monitoredApps.none { it.packageName == "com.phonepe.app" && it.isEnabled } }
        waitFor { runBlocking { !app.monitoredAppRepository.isPackageAllowedSync("com.phonepe.app") } }
        scrollToText("Friendly")
        // Picking the Friendly option sets the tone in uiState and stores it as a preference.
        composeRule.onNodeWithText("Friendly", substring = true).performClick()
        await { it.notificationTone == NotificationPersonalityTone.FRIENDLY }
        waitFor { runBlocking { repository.getPreferenceDirect("spendo_notification_tone") } == "FRIENDLY" }
    }
}
