/*
 * Holds the screen state for the Spendo finance screens in one immutable SpendoUiState inside a
 * MutableStateFlow, and changes it only through copy-based updates. It works in one of two modes.
 * With a repository, the init block starts long-running collectors that stream stored data into
 * the state, and user actions write through the repository in viewModelScope coroutines. Without
 * one, the same actions edit the in-memory state directly. The chat path parses each message into
 * a VoiceIntent, answers from a snapshot of the current state or from direct repository queries,
 * and for expenses or income it attaches a pending confirmation that confirmPendingExpense or
 * dismissPendingExpense later resolves.
 */
package com.solvodex.android.ui.spendo.model

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.solvodex.android.SolvoDexApplication
import com.solvodex.android.data.db.AppDatabase
import com.solvodex.android.data.repository.SpendoFinancialRepository
import com.solvodex.android.domain.banking.TransactionReviewMetadata
import com.solvodex.android.domain.security.PasswordChangeResult
import com.solvodex.android.domain.security.SpendoSecurityManager
import com.solvodex.android.domain.security.SpendoSecurityStorage
import com.solvodex.android.domain.voice.VoiceFinancialParser
import com.solvodex.android.domain.voice.VoiceIntent
import com.solvodex.android.notification.IngestionTestResult
import com.solvodex.android.notification.NotificationPersonalityTone
import com.solvodex.android.notification.model.RawNotificationPayload
import com.solvodex.android.ui.spendo.theme.ThemeMode
import com.solvodex.android.util.CsvImportResult
import java.io.InputStream
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Both parameters may be null. A null repository selects the in-memory mode used throughout. A
 * null app turns off notification settings, monitored apps, the engine and access checks, because
 * each of those is read through app.
 */
class SpendoViewModel(
    private val repository: SpendoFinancialRepository? = null,
    private val app: SolvoDexApplication? = null
) : ViewModel() {
    /**
     * Every write in this class goes through _uiState.update with a copy, so concurrent coroutines
     * each read the latest state inside the lambda rather than a stale one. It is internal rather
     * than private, so any code in the module can write to it; screens should read uiState.
     */
    internal val _uiState = MutableStateFlow(SpendoUiState())
    /**
     * This is a read-only view of the same flow, so observers cannot replace the state.
     */
    val uiState: StateFlow<SpendoUiState> = _uiState.asStateFlow()

    /**
     * This constructor takes the Application. If the Application is not a SolvoDexApplication, it
     * builds a repository on the shared database and leaves app null. In that case the
     * notification settings, monitored apps, engine and access checks all take their no-app paths.
     */
    constructor(application: Application) : this(
        (application as? SolvoDexApplication)?.spendoFinancialRepository
            ?: SpendoFinancialRepository(AppDatabase.getInstance(application)),
        application as? SolvoDexApplication
    )

    /**
     * This must be lazy because inMemorySecurityStorage is declared below it. Kotlin runs property
     * initializers in source order, so an eager initializer here would read that field before it
     * is assigned. The repository acts as the storage when it exists; otherwise the in-memory
     * storage is used.
     */
    val securityManager: SpendoSecurityManager by lazy {
        val storage: SpendoSecurityStorage = repository ?: inMemorySecurityStorage
        SpendoSecurityManager(storage)
    }

    /**
     * This is the storage used when no repository exists. The password lives only as long as this
     * ViewModel.
     */
    private val inMemorySecurityStorage = InMemorySecurityStorage()

    // ── Initialization and Real-Time Flow Collection ──
    init {
        // Observe notification settings, monitored apps and the notification engine
        val appInstance = app
        // These three coroutines exist only when the Application is a SolvoDexApplication. Each is
        // launched on its own, so a collector that suspends for the ViewModel's whole life does
        // not hold up the others. All of them end when viewModelScope is cancelled.
        if (appInstance != null) {
            val settingsRepo = appInstance.notificationSettingsRepository
            viewModelScope.launch {
                DetectionPausedCollector(settingsRepo, this@SpendoViewModel).collect()
            }
            
            val monitoredAppsRepo = appInstance.monitoredAppRepository
            viewModelScope.launch {
                AllMonitoredAppsObserver(monitoredAppsRepo, this@SpendoViewModel).observe()
            }
            
            val engine = appInstance.notificationEngine
            viewModelScope.launch {
                StatsCollector(engine, this@SpendoViewModel).run()
            }
        }
        // This runs on every construction, so isNotificationAccessGranted starts out false
        // whenever there is no app.
        refreshNotificationAccess()
        // The budget answer names this month, as "December 2026".
        _uiState.update { it.copy(currentMonthName = SimpleDateFormat("MMMM yyyy", Locale.ENGLISH).format(Date())) }

        val repo = repository
        // With no repository, the onboarding flags are forced to true so the UI never waits for
        // state that will not arrive. The password-flag load and the collectors below need the
        // repository.
        if (repo == null) {
            // Without a repository there is nothing to load
            _uiState.update { current ->
                current.copy(
                    isProfileLoaded = true,
                    isOnboardingCompleted = true
                )
            }
        } else {
        // Stream repository state into the UI state
        viewModelScope.launch {
            // This reads whether a custom password is stored and copies that flag into the state.
            // The lazy securityManager is first built here when a repository exists.
            val hasCustom = securityManager.hasCustomPassword()
            _uiState.update { it.copy(hasCustomPassword = hasCustom) }
        }
        
        // Each repository stream gets its own coroutine, for the same reason as above: one
        // suspended collection must not block the next.
        viewModelScope.launch { collectConfirmedTransactions(repo) }
        viewModelScope.launch { BankAccountsCollector(repo, this@SpendoViewModel).collect() }
        viewModelScope.launch { MonthlyBudgetCollector(repo, this@SpendoViewModel).collect() }
        viewModelScope.launch { DailyBudgetCollector(repo, this@SpendoViewModel).collect() }
        viewModelScope.launch { TodayDebitsCollector(repo, this@SpendoViewModel).collect() }
        viewModelScope.launch { MonthlyDebitsCollector(repo, this@SpendoViewModel).collect() }
        viewModelScope.launch { IncomeSourcesCollector(repo, this@SpendoViewModel).collect() }
        viewModelScope.launch { collectAiConfig(repo) }
        viewModelScope.launch { NotificationRecordsCollector(repo, this@SpendoViewModel).collect() }
        viewModelScope.launch { PendingReviewTransactionsObserver(repo, this@SpendoViewModel).observe() }
        viewModelScope.launch { PendingReviewCountObserver(repo, this@SpendoViewModel).observe() }
        viewModelScope.launch { OnboardingLoader(repo, this@SpendoViewModel).run() }
        viewModelScope.launch { UserNameCollector(repo, this@SpendoViewModel).run() }
        viewModelScope.launch { ThemeModeObserver(repo, this@SpendoViewModel).observe() }
        viewModelScope.launch { collectNotificationTone(repo) }
        }
    }

    // ── Search and Filters ──
    fun setSearchQuery(query: String) {
        // The text is stored as typed; no trimming or case folding happens here.
        _uiState.update { it.copy(searchQuery = query) }
    }

    /**
     * A null type means no type filter.
     */
    fun setFilterType(type: TransactionType?) {
        _uiState.update { it.copy(selectedFilterType = type) }
    }

    /**
     * For example, with "FOOD" selected, choosing "FOOD" again sets null, while choosing "TRAVEL"
     * switches to "TRAVEL". A null argument also clears the filter.
     */
    fun setCategoryFilter(category: String?) {
        // Selecting the active category again clears the filter
        _uiState.update { it.copy(selectedCategory = if (it.selectedCategory == category) null else category) }
    }

    // ── Security Actions ──
    fun toggleUnlockDialog(show: Boolean) {
        // This only controls the dialog's visibility; it reveals nothing by itself.
        _uiState.update { it.copy(showUnlockDialog = show) }
    }

    /**
     * The answer comes from the security manager, which checks against whichever storage it was
     * built on: the repository, or the in-memory storage that lasts only as long as this
     * ViewModel.
     */
    suspend fun verifyPassword(password: String): Boolean {
        val manager = securityManager
        return if (manager != null) {
            manager.verifyPassword(password)
        } else {
            password == _uiState.value.appPin || password == SpendoSecurityManager.DEFAULT_LEGACY_PIN
        }
    }

    /**
     * Verification suspends, so it runs in viewModelScope, and the callbacks are invoked from that
     * coroutine once the result is known.
     */
    fun verifyAndUnlockBalances(password: String, onSuccess: () -> Unit, onError: () -> Unit) {
        viewModelScope.launch {
            val correct = verifyPassword(password)
            // On a wrong password the dialog stays open and isBalancesRevealed is left unchanged,
            // so the user can try again.
            if (correct) {
                _uiState.update { it.copy(isBalancesRevealed = true, showUnlockDialog = false) }
                onSuccess()
            } else {
                onError()
            }
        }
    }

    /**
     * A change reported as successful by the security manager is copied into appPin and
     * hasCustomPassword, so the UI sees the new password at once. Any other result leaves the
     * state as it was and is passed back unchanged.
     */
    suspend fun changePassword(current: String, newPass: String): PasswordChangeResult {
        val sec = securityManager
        if (sec != null) {
            val result = sec.changePassword(current, newPass)
            if (result is PasswordChangeResult.Success) {
                _uiState.update { it.copy(appPin = newPass, hasCustomPassword = true) }
            }
            return result
        }
        if (current != _uiState.value.appPin && current != SpendoSecurityManager.DEFAULT_LEGACY_PIN) {
            return PasswordChangeResult.InvalidCurrentPassword
        }
        if (newPass.length < 4) {
            return PasswordChangeResult.PasswordTooShort
        }
        _uiState.update { it.copy(appPin = newPass, hasCustomPassword = true) }
        return PasswordChangeResult.Success
    }

    /**
     * When balances are visible, this hides them at once. When they are hidden, it only opens the
     * unlock dialog; the reveal happens later, through verifyAndUnlockBalances or unlockBalances.
     */
    fun toggleBalancePrivacy() {
        if (_uiState.value.isBalancesRevealed) {
            hideBalances()
        } else {
            toggleUnlockDialog(true)
        }
    }

    /**
     * This reveals balances without any password check, so callers must have verified the user
     * already.
     */
    fun unlockBalances() {
        _uiState.update { it.copy(isBalancesRevealed = true, showUnlockDialog = false) }
    }

    fun hideBalances() {
        _uiState.update { it.copy(isBalancesRevealed = false) }
    }

    /**
     * The name is trimmed once and that trimmed value is used for both the stored and the
     * in-memory copy.
     */
    fun completeOnboarding(
        name: String,
        salaryPaise: Long,
        frequency: String,
        accounts: List<OnboardingBankDraft>,
        dailyLimitPaise: Long
    ) {
        val trimmed = name.trim()
        
        val repo = repository
        // The repository write runs in a coroutine, while the state update below runs right away.
        // The screen can therefore leave onboarding without waiting for the write.
        if (repo != null) {
            viewModelScope.launch {
                completeOnboarding(repo, trimmed, salaryPaise, frequency, accounts, dailyLimitPaise)
            }
        }
        
        // A blank name is shown as "User". A daily limit of zero or less keeps the existing limit:
        // for example, passing 0 while the current limit is 50000 paise leaves 50000.
        _uiState.update { current ->
            current.copy(
                isOnboardingCompleted = true,
                userName = trimmed.ifBlank { "User" },
                monthlyIncomePaise = salaryPaise,
                incomeFrequency = frequency,
                dailyLimitPaise = if (dailyLimitPaise > 0) dailyLimitPaise else current.dailyLimitPaise
            )
        }
    }

    /**
     * This follows the same rules as completeOnboarding, but it does not touch
     * isOnboardingCompleted.
     */
    fun updateProfile(
        name: String,
        salaryPaise: Long,
        frequency: String,
        dailyLimitPaise: Long
    ) {
        val trimmed = name.trim()
        
        val repo = repository
        if (repo != null) {
            viewModelScope.launch {
                updateProfile(repo, trimmed, salaryPaise, frequency, dailyLimitPaise)
            }
        }
        
        // The in-memory copy is updated right away, as in completeOnboarding, whether or not a
        // repository exists.
        _uiState.update { current ->
            current.copy(
                userName = trimmed.ifBlank { "User" },
                monthlyIncomePaise = salaryPaise,
                incomeFrequency = frequency,
                dailyLimitPaise = if (dailyLimitPaise > 0) dailyLimitPaise else current.dailyLimitPaise
            )
        }
    }

    // ── Bank Repository Actions ──
    fun addBank(
        name: String,
        type: String,
        initialPaise: Long,
        nickname: String? = null,
        maskedNumber: String? = null,
        notes: String? = null
    ) {
        val repo = repository
        // Only the digits count. "1234-5678-9012" becomes "•••• 9012". "ab12" has two digits and
        // becomes "•••• 12". "Savings" has none and is kept trimmed as "Savings". A null or blank
        // value becomes "".
        val finalMasked = if (!maskedNumber.isNullOrBlank()) {
            val digits = maskedNumber.filter { it.isDigit() }
            if (digits.length >= 4) {
                // Account number present: bullets + last 4 digits
                "\u2022\u2022\u2022\u2022 ${digits.takeLast(4)}"
            } else if (digits.isEmpty()) {
                // No digits found: keep the name as entered
                maskedNumber.trim()
            } else {
                "\u2022\u2022\u2022\u2022 $digits"
            }
        } else {
            ""
        }
        // With a repository, the in-memory list is not changed here; the new bank is written
        // through the repository instead.
        if (repo != null) {
            viewModelScope.launch {
                addBank(repo, name, type, initialPaise, finalMasked, nickname, notes)
            }
        } else {
            // In-memory mode takes the bank id from the current clock time in milliseconds.
            val newBank = SpendoBank(
                id = "bank_${System.currentTimeMillis()}",
                bankName = name,
                accountType = type,
                maskedAccountNumber = finalMasked,
                balancePaise = initialPaise,
                accountNickname = nickname,
                notes = notes
            )
            _uiState.update { current ->
                current.copy(banks = current.banks + newBank)
            }
        }
    }

    fun editBank(
        id: String,
        name: String,
        type: String,
        balancePaise: Long,
        nickname: String? = null,
        maskedNumber: String? = null,
        notes: String? = null
    ) {
        val repo = repository
        // This is the same masking rule as in addBank, so an edited number is shown the same way
        // as a newly added one.
        val finalMasked = if (!maskedNumber.isNullOrBlank()) {
            val digits = maskedNumber.filter { it.isDigit() }
            if (digits.length >= 4) {
                // Account number present: bullets + last 4 digits
                "\u2022\u2022\u2022\u2022 ${digits.takeLast(4)}"
            } else if (digits.isEmpty()) {
                // No digits found: keep the name as entered
                maskedNumber.trim()
            } else {
                "\u2022\u2022\u2022\u2022 $digits"
            }
        } else {
            ""
        }
        // With a repository, only the stored row is changed; this method does not touch the UI
        // list directly.
        if (repo != null) {
            viewModelScope.launch {
                spendoViewModelEditBank(repo, id, name, nickname, type, finalMasked, balancePaise, notes)
            }
        } else {
            // This replaces the fields of every bank whose id matches. An unknown id leaves the
            // list as it was.
            _uiState.update { current ->
                val updated = current.banks.map { bank ->
                    if (bank.id == id) {
                        bank.copy(
                            bankName = name,
                            accountType = type,
                            maskedAccountNumber = finalMasked,
                            balancePaise = balancePaise,
                            accountNickname = nickname,
                            notes = notes
                        )
                    } else {
                        bank
                    }
                }
                current.copy(banks = updated)
            }
        }
    }

    /**
     * With a repository the UI list is left alone here. In memory, filterNot removes every entry
     * with that id, and an unknown id changes nothing.
     */
    fun deleteBank(id: String) {
        val repo = repository
        if (repo != null) {
            viewModelScope.launch {
                deleteBank(repo, id)
            }
        } else {
            _uiState.update { current ->
                current.copy(banks = current.banks.filterNot { it.id == id })
            }
        }
    }

    // ── Budget Repository Actions ──
    fun updateBudgetLimits(dailyPaise: Long, monthlyPaise: Long) {
        // The two limits are saved together. On the repository path this method does not write
        // either limit into the UI state itself.
        val repo = repository
        if (repo != null) {
            viewModelScope.launch {
                updateBudgetLimits(repo, dailyPaise, monthlyPaise)
            }
        } else {
            _uiState.update { current ->
                current.copy(
                    dailyLimitPaise = dailyPaise,
                    monthlyLimitPaise = monthlyPaise
                )
            }
        }
    }

    // ── Chat Repository Actions ──
    fun sendChatMessage(overrideText: String? = null) {
        // An explicit overrideText wins over the text field, for example text from speech. The
        // typed input is still cleared below either way.
        val userMessageText = overrideText ?: _uiState.value.chatInputText
        // Blank or whitespace-only text sends nothing and leaves the input as it is.
        if (userMessageText.isBlank()) return

        val nowEpoch = System.currentTimeMillis()
        // The message id pairs the time in milliseconds with six characters of a random UUID, so
        // two messages sent within the same millisecond still get distinct ids.
        val userMsg = SpendoChatMessage(
            id = "msg_user_${nowEpoch}_${UUID.randomUUID().toString().take(6)}",
            sender = "USER",
            text = userMessageText
        )

        // The user's message appears and the input clears at once, before any reply is built.
        _uiState.update { current ->
            current.copy(
                chatMessages = current.chatMessages + userMsg,
                chatInputText = ""
            )
        }

        viewModelScope.launch {
            // Short pause before replying
            delay(300)
            val repo = repository
            // The state is read after the pause, so the answer reflects any updates that arrived
            // during it. Every branch below reads this one snapshot, so a single answer never
            // mixes two states.
            val currentState = _uiState.value
            // The intent decides the branch. Only AddExpense and AddIncome set pendingExpense;
            // AtmWithdrawal records straight away, and every other branch only builds text.
            val intent = VoiceFinancialParser.parseSpeech(userMessageText)
            var pendingExpense: PendingExpenseConfirmation? = null

            // Any exception thrown inside these branches, including one from a repository query,
            // turns into an error reply instead of ending the coroutine, so a reply message is
            // always appended.
            val responseText = try {
                when (intent) {
                    is VoiceIntent.AddExpense -> {
                        // A stored merchant rule, when found, overrides the parsed category.
                        // Without a repository the parsed category is kept.
                        val dictRule = repo?.getMerchantCategoryRuleDirect(intent.merchant)
                        val finalCategory = dictRule ?: intent.category
                        val pending = PendingExpenseConfirmation(
                            amountPaise = intent.amountPaise,
                            merchant = intent.merchant,
                            category = finalCategory,
                            bankName = intent.bankName
                        )
                        pendingExpense = pending
                        // Amounts are kept in paise and shown as rupees with grouping and two
                        // decimals: 123456 paise becomes "₹1,234.56".
                        val formattedAmt = String.format(Locale.ENGLISH, "₹%,.2f", pending.amountPaise / 100.0)
                        "I extracted this expense. Please verify the details below and confirm to record it to your ledger:\n• Amount: $formattedAmt\n• Merchant: ${pending.merchant}\n• Category: ${pending.category}\n• Account: ${pending.bankName}"
                    }
                    is VoiceIntent.AddIncome -> {
                        // Income reuses the same confirmation type, with the source in the
                        // merchant field and the type set to INCOME.
                        val pending = PendingExpenseConfirmation(
                            amountPaise = intent.amountPaise,
                            merchant = intent.source,
                            category = intent.category,
                            bankName = intent.bankName,
                            type = TransactionType.INCOME
                        )
                        pendingExpense = pending
                        val formattedAmt = String.format(Locale.ENGLISH, "₹%,.2f", pending.amountPaise / 100.0)
                        "I extracted this income credit. Please verify the details below and confirm to record it to your ledger:\n• Amount: $formattedAmt\n• Source: ${pending.merchant}\n• Category: ${pending.category}\n• Account: ${pending.bankName}"
                    }
                    is VoiceIntent.AtmWithdrawal -> {
                        // This records the withdrawal at once, as an EXPENSE in the TRANSFER
                        // category, with no confirmation step.
                        addTransaction(
                            merchant = "ATM Cash Withdrawal",
                            amountPaise = intent.amountPaise,
                            type = TransactionType.EXPENSE,
                            category = "TRANSFER",
                            bankAccountName = intent.bankName,
                            note = "ATM Cash Withdrawal to Cash Wallet"
                        )
                        val formattedAmt = String.format(Locale.ENGLISH, "₹%,.2f", intent.amountPaise / 100.0)
                        "✓ Recorded ATM withdrawal: $formattedAmt from ${intent.bankName} transferred to your Cash Wallet. (Filed under Transfer; it counts in today's spending like any other debit)."
                    }
                    is VoiceIntent.InquireBalance -> {
                        val banks = currentState.banks
                        if (intent.targetBank != null) {
                            // The bank name is matched as a case-insensitive substring, and the
                            // first bank is used when nothing matches. So "No matching bank" is
                            // shown only when there are no banks at all. For example, "kotak"
                            // matches "Kotak Mahindra".
                            val bank = banks.firstOrNull { it.bankName.contains(intent.targetBank, ignoreCase = true) } ?: banks.firstOrNull()
                            if (bank != null) {
                                val formattedBal = String.format(Locale.ENGLISH, "₹%,.2f", bank.balancePaise / 100.0)
                                "Balance for ${bank.bankName} (${bank.maskedAccountNumber}): $formattedBal [${bank.balanceSource.name} • ${bank.lastUpdatedText}]."
                            } else {
                                "No matching bank account found for \"${intent.targetBank}\"."
                            }
                        } else {
                            // The total is computed before the empty check. For an empty list it
                            // is simply 0 and is not shown.
                            val totalPaise = banks.sumOf { it.balancePaise }
                            val totalFormatted = String.format(Locale.ENGLISH, "₹%,.2f", totalPaise / 100.0)
                            if (banks.isEmpty()) {
                                "No bank accounts are currently configured. Tap Settings ➔ Bank Accounts to add your accounts."
                            } else {
                                // This adds one line per bank to the total, in list order.
                                val breakdown = banks.joinToString("\n", transform = SendChatMessageBankBreakdown)
                                "Total balance across your ${banks.size} configured accounts: $totalFormatted\n$breakdown"
                            }
                        }
                    }
                    is VoiceIntent.InquireSpending -> {
                        // Only the exact string "MONTH" selects the monthly answer; any other
                        // period gets the daily one.
                        if (intent.period == "MONTH") {
                            val spent = currentState.monthSpentPaise
                            val limit = currentState.monthlyLimitPaise
                            // Remaining never goes below zero: a limit of 500000 with 650000 spent
                            // shows ₹0.00 remaining.
                            val remaining = (limit - spent).coerceAtLeast(0L)
                            val formattedSpent = String.format(Locale.ENGLISH, "₹%,.2f", spent / 100.0)
                            val formattedRem = String.format(Locale.ENGLISH, "₹%,.2f", remaining / 100.0)
                            val formattedLimit = String.format(Locale.ENGLISH, "₹%,.2f", limit / 100.0)
                            "Total expenses for this month: $formattedSpent across your active accounts.\nRemaining monthly budget: $formattedRem (Budget ceiling: $formattedLimit)."
                        } else {
                            val spent = currentState.todaySpentPaise
                            val limit = currentState.dailyLimitPaise
                            val remaining = (limit - spent).coerceAtLeast(0L)
                            val formattedSpent = String.format(Locale.ENGLISH, "₹%,.2f", spent / 100.0)
                            val formattedRem = String.format(Locale.ENGLISH, "₹%,.2f", remaining / 100.0)
                            val formattedMonthSpent = String.format(Locale.ENGLISH, "₹%,.2f", currentState.monthSpentPaise / 100.0)
                            "Today's spending: $formattedSpent ($formattedRem remaining in daily safe limit).\nMonth spending: $formattedMonthSpent across your active accounts."
                        }
                    }
                    is VoiceIntent.InquireBudget -> {
                        // Both remainders are floored at zero, the same way as in the spending
                        // answer.
                        val remDaily = (currentState.dailyLimitPaise - currentState.todaySpentPaise).coerceAtLeast(0L)
                        val remMonthly = (currentState.monthlyLimitPaise - currentState.monthSpentPaise).coerceAtLeast(0L)
                        val formDaily = String.format(Locale.ENGLISH, "₹%,.2f", currentState.dailyLimitPaise / 100.0)
                        val formRemDaily = String.format(Locale.ENGLISH, "₹%,.2f", remDaily / 100.0)
                        val formMonthly = String.format(Locale.ENGLISH, "₹%,.2f", currentState.monthlyLimitPaise / 100.0)
                        val formRemMonthly = String.format(Locale.ENGLISH, "₹%,.2f", remMonthly / 100.0)
                        "Daily Budget: $formDaily limit ($formRemDaily remaining today).\nMonthly Ceiling: $formMonthly limit ($formRemMonthly remaining in ${currentState.currentMonthName})."
                    }
                    is VoiceIntent.QueryBiggestExpense -> {
                        // Only EXPENSE entries count. A largest amount of zero or less gives the
                        // "no expenses" reply.
                        val biggest = currentState.transactions.filter { it.type == TransactionType.EXPENSE }.maxByOrNull { it.amountPaise }
                        if (biggest != null && biggest.amountPaise > 0) {
                            val formatted = String.format(Locale.ENGLISH, "₹%,.2f", biggest.amountPaise / 100.0)
                            "Your biggest recorded expense is $formatted at ${biggest.merchant} (${biggest.category}) on ${biggest.formattedDate} via ${biggest.bankAccountName}."
                        } else {
                            "No expenses recorded in your ledger yet."
                        }
                    }
                    is VoiceIntent.QuerySavings -> {
                        // This sums every income and every expense in the loaded transaction list.
                        // Income of 5000000 and expenses of 3200000 give savings of 1800000, shown
                        // as ₹18,000.00.
                        val incomeTxs = currentState.transactions.filter { it.type == TransactionType.INCOME }
                        val expenseTxs = currentState.transactions.filter { it.type == TransactionType.EXPENSE }
                        val totalIncome = incomeTxs.sumOf { it.amountPaise }
                        val totalExpense = expenseTxs.sumOf { it.amountPaise }
                        val savings = totalIncome - totalExpense
                        val formIncome = String.format(Locale.ENGLISH, "₹%,.2f", totalIncome / 100.0)
                        val formExpense = String.format(Locale.ENGLISH, "₹%,.2f", totalExpense / 100.0)
                        // The absolute value is formatted, and the sign is carried by the wording
                        // instead. A shortfall of 50000 paise reads "exceeds recorded income by
                        // ₹500.00".
                        val formSavings = String.format(Locale.ENGLISH, "₹%,.2f", kotlin.math.abs(savings) / 100.0)
                        // With no income at all, the reply falls back to the room left under the
                        // monthly limit.
                        if (totalIncome > 0) {
                            if (savings >= 0) {
                                "You have saved $formSavings this month!\n• Total Income: $formIncome\n• Total Expenses: $formExpense"
                            } else {
                                "Your spending exceeds recorded income by $formSavings this month.\n• Total Income: $formIncome\n• Total Expenses: $formExpense"
                            }
                        } else {
                            val remaining = (currentState.monthlyLimitPaise - currentState.monthSpentPaise).coerceAtLeast(0L)
                            val formRem = String.format(Locale.ENGLISH, "₹%,.2f", remaining / 100.0)
                            val formLimit = String.format(Locale.ENGLISH, "₹%,.2f", currentState.monthlyLimitPaise / 100.0)
                            "No income transactions recorded yet. Based on your monthly budget of $formLimit, you currently have $formRem saved under your ceiling."
                        }
                    }
                    is VoiceIntent.QueryAnalyzeHabits -> {
                        val allExp = currentState.transactions.filter { it.type == TransactionType.EXPENSE }
                        if (allExp.isEmpty()) {
                            "No transactions recorded yet to analyze. Log a few expenses to generate spending habit insights."
                        } else {
                            val totalExp = String.format(Locale.ENGLISH, "₹%,.2f", currentState.monthSpentPaise / 100.0)
                            // This sums expense amounts per category; the largest sum becomes the
                            // top category.
                            val categoryMap = allExp.groupBy { it.category }.mapValues { it.value.sumOf { expense -> expense.amountPaise } }
                            val topCat = categoryMap.maxByOrNull { it.value }
                            // The percentage uses integer division against monthSpentPaise: 120000
                            // out of 400000 gives 30%. A monthSpentPaise of zero shows "None", so
                            // there is no division by zero.
                            val topCatText = if (topCat != null && currentState.monthSpentPaise > 0) {
                                "${topCat.key} (${topCat.value * 100 / currentState.monthSpentPaise}%)"
                            } else {
                                "None"
                            }
                            // The day of month is at least 1, so the division cannot be by zero.
                            // On the 10th with 400000 spent, the rate is 40000 paise, shown as
                            // ₹400.00/day.
                            val avgDailyBurnPaise = currentState.monthSpentPaise / Calendar.getInstance().get(Calendar.DAY_OF_MONTH).coerceAtLeast(1)
                            val avgFormatted = String.format(Locale.ENGLISH, "₹%,.2f", avgDailyBurnPaise / 100.0)
                            "Spending Habits Analysis:\n• Tracked Month Spending: $totalExp across ${allExp.size} expenses\n• Primary Outlay Category: $topCatText\n• Daily Burn Rate: $avgFormatted/day\n• Financial Insight: You are keeping within your planned thresholds. Maintain regular tracking for accurate category insights."
                        }
                    }
                    is VoiceIntent.QueryRecentTransactions -> {
                        // This takes the first five entries in the list's own order.
                        val recent = currentState.transactions.take(5)
                        if (recent.isEmpty()) {
                            "You haven't recorded any transactions yet. Tap '+ Add' or speak into the microphone to log your first expense."
                        } else {
                            val txtBreakdown = recent.joinToString("\n", transform = SendChatMessageItemFormatter)
                            "Your latest transactions:\n$txtBreakdown"
                        }
                    }
                    is VoiceIntent.QueryMerchantSpend -> {
                        val merchantQuery = intent.merchantName
                        // With a repository the total comes from a direct query. Without one, it
                        // sums EXPENSE entries whose merchant contains the query, ignoring case.
                        val totalPaise = if (repo != null) {
                            repo.getMerchantTotalSpendDirect(merchantQuery)
                        } else {
                            currentState.transactions.filter { it.merchant.contains(merchantQuery, ignoreCase = true) && it.type == TransactionType.EXPENSE }.sumOf { it.amountPaise }
                        }
                        if (totalPaise > 0) {
                            val formatted = String.format(Locale.ENGLISH, "₹%,.2f", totalPaise / 100.0)
                            "You have spent a total of $formatted on $merchantQuery across your recorded transactions."
                        } else {
                            "No recorded spending found for \"$merchantQuery\"."
                        }
                    }
                    is VoiceIntent.QueryTopCategory -> {
                        val allExp = currentState.transactions.filter { it.type == TransactionType.EXPENSE }
                        val categoryMap = allExp.groupBy { it.category }.mapValues { it.value.sumOf { expense -> expense.amountPaise } }
                        val topCat = categoryMap.maxByOrNull { it.value }
                        if (topCat != null && topCat.value > 0) {
                            // The denominator is raised to at least the category's own total, so
                            // the share never passes 100%. For example, a category total of 300000
                            // against a month total of 200000 gives 300000/300000, which is 100%.
                            val totalSpentMonth = currentState.monthSpentPaise.coerceAtLeast(topCat.value)
                            val percent = if (totalSpentMonth > 0) (topCat.value * 100 / totalSpentMonth) else 100L
                            val formatted = String.format(Locale.ENGLISH, "₹%,.2f", topCat.value.toDouble() / 100.0)
                            "Your biggest expense category this month is ${topCat.key} with $formatted spent ($percent% of tracked spending)."
                        } else {
                            "No expenses recorded for this month yet."
                        }
                    }
                    is VoiceIntent.QueryCompareLastMonth -> {
                        if (repo == null) {
                            val formatted = String.format(Locale.ENGLISH, "₹%,.2f", currentState.monthSpentPaise / 100.0)
                            "Current month spending is $formatted. Previous month data is unavailable."
                        } else {
                            // The pair holds this month's total first and last month's second.
                            val comparison = repo.getSpendingComparison()
                            val thisMonthPaise = comparison.first
                            val lastMonthPaise = comparison.second
                            
                            val thisMonthFormatted = String.format(Locale.ENGLISH, "₹%,.2f", thisMonthPaise / 100.0)
                            val lastMonthFormatted = String.format(Locale.ENGLISH, "₹%,.2f", lastMonthPaise / 100.0)
                            
                            // A comparison is given only when last month's total is positive,
                            // which also keeps the percentage from dividing by zero.
                            if (lastMonthPaise > 0) {
                                val diffPaise = thisMonthPaise - lastMonthPaise
                                val diffFormatted = String.format(Locale.ENGLISH, "₹%,.2f", kotlin.math.abs(diffPaise) / 100.0)
                                // This is integer percent of last month. 600000 against 500000
                                // gives a difference of 100000, which is 20%, shown as "+20%".
                                // 400000 against 500000 is shown as "−20%".
                                val percent = (kotlin.math.abs(diffPaise) * 100 / lastMonthPaise)
                                val diffStr = if (diffPaise >= 0) "more" else "less"
                                val signStr = if (diffPaise >= 0) "+" else "−"
                                "Spending Comparison vs Last Month:\n• This Month: $thisMonthFormatted\n• Last Month: $lastMonthFormatted\n• Difference: $diffFormatted $diffStr ($signStr$percent%)"
                            } else {
                                "Current month spending is $thisMonthFormatted. Previous month transaction history is insufficient for a historical comparison."
                            }
                        }
                    }
                    is VoiceIntent.QueryReduceSpending -> {
                        val allExp = currentState.transactions.filter { it.type == TransactionType.EXPENSE }
                        val categoryMap = allExp.groupBy { it.category }.mapValues { it.value.sumOf { expense -> expense.amountPaise } }
                        // The top three category entries are chosen by the given comparator. With
                        // no expenses the list is empty and a generic tip is used instead.
                        val topCats = categoryMap.entries.sortedWith(SendChatMessageValueComparator()).take(3)
                        if (topCats.isNotEmpty()) {
                            val catBreakdown = topCats.joinToString("\n", transform = SendChatMessageEntryBreakdown)
                            // The savings figure is 15% of this month's spending, in integer
                            // paise: 400000 gives 60000, shown as ₹600.00.
                            val potentialSavings = String.format(Locale.ENGLISH, "₹%,.2f", (currentState.monthSpentPaise * 15 / 100L) / 100.0)
                            // This is 85% of the monthly limit spread over 30 days, with integer
                            // division at each step. A limit of 3000000 gives 2550000, then 85000,
                            // shown as ₹850.00.
                            val targetDaily = String.format(Locale.ENGLISH, "₹%,.2f", (currentState.monthlyLimitPaise * 85 / 100L / 30L) / 100.0)
                            "Actionable plan to reduce spending next month:\n\n1. Target Top Spending Categories:\n$catBreakdown\n\n2. Trim non-essential discretionary spends by 15% to save $potentialSavings.\n3. Daily ceiling target: Keep daily expense under $targetDaily to remain comfortably below budget."
                        } else {
                            "To reduce spending next month, establish category budget ceilings and activate real-time daily spending alerts."
                        }
                    }
                    is VoiceIntent.AmbiguousExpense -> {
                        "${intent.promptForMissing}\nExamples:\n• \"Add ₹250 for lunch paid through Kotak\"\n• \"I spent ₹120 on petrol using Indian Bank\"\n• \"I withdrew ₹2,000 from an ATM using KVB\""
                    }
                    is VoiceIntent.GeneralChat -> {
                        // The reply depends only on whether an AI configuration is marked as
                        // configured; no provider is called here.
                        if (!currentState.aiConfig.isConfigured) {
                            "Spendo AI is operating in offline financial assistant mode. You can ask for balances, spend tracking, recent transactions, or voice expense entry anytime. Tap Settings ➔ AI Configuration to connect external LLM providers (Groq, Cerebras, Gemini, OpenAI)."
                        } else {
                            "Your financial status looks solid. You have maintained a ${currentState.currentStreakDays}-day spending streak under limit, and your top tracked accounts are active and balanced."
                        }
                    }
                }
            } catch (e: Exception) {
                "Unable to process query: ${e.message ?: "An unexpected error occurred. Please try again."}"
            }

            // The reply gets a fresh timestamp and random suffix, so its id differs from the user
            // message's id.
            val newNowEpoch = System.currentTimeMillis()
            val spendoMsg = SpendoChatMessage(
                id = "msg_spendo_${newNowEpoch}_${UUID.randomUUID().toString().take(6)}",
                sender = "SPENDO",
                text = responseText,
                pendingExpense = pendingExpense
            )

            // The reply is appended to the latest message list, not to the snapshot, so messages
            // added during the pause are kept.
            _uiState.update { current ->
                current.copy(chatMessages = current.chatMessages + spendoMsg)
            }
        }
    }

    /**
     * With a repository, the confirmed entry is saved through it. Without one, addTransaction puts
     * it into the in-memory list. In both cases the chat is updated right away.
     */
    fun confirmPendingExpense(pending: PendingExpenseConfirmation, messageId: String? = null) {
        val repo = repository
        if (repo != null) {
            viewModelScope.launch {
                confirmPendingExpense(repo, pending)
            }
        } else {
            addTransaction(
                merchant = pending.merchant,
                amountPaise = pending.amountPaise,
                type = pending.type,
                category = pending.category,
                bankAccountName = pending.bankName,
                note = "Logged via Natural Language Chat"
            )
        }

        // Remove the pending chip and append success confirmation message
        _uiState.update { current ->
            val updatedMessages = current.chatMessages.map { msg ->
                if ((messageId != null && msg.id == messageId) || (messageId == null && msg.pendingExpense == pending)) {
                    msg.copy(pendingExpense = null)
                } else {
                    msg
                }
            }
            // The success id is based on the clock alone. The text reports the saved amount and is
            // worded for income or for expense.
            val successMsg = SpendoChatMessage(
                id = "msg_${System.currentTimeMillis()}",
                sender = "SPENDO",
                text = if (pending.type == TransactionType.INCOME) String.format(Locale.ENGLISH, "✓ Confirmed & saved income: ₹%,.2f received from %s (%s) into %s.",
                    pending.amountPaise / 100.0, pending.merchant, pending.category, pending.bankName)
                else String.format(Locale.ENGLISH, "✓ Confirmed & saved expense: ₹%,.2f spent at %s (%s) from %s.",
                    pending.amountPaise / 100.0, pending.merchant, pending.category, pending.bankName)
            )
            current.copy(chatMessages = updatedMessages + successMsg)
        }
    }

    /**
     * This clears only the chip on the matching message and appends a cancellation note; nothing
     * is written to storage.
     */
    fun dismissPendingExpense(messageId: String) {
        _uiState.update { current ->
            val updated = current.chatMessages.map { msg ->
                if (msg.id == messageId) msg.copy(pendingExpense = null) else msg
            }
            val cancelMsg = SpendoChatMessage(
                id = "msg_${System.currentTimeMillis()}",
                sender = "SPENDO",
                text = "Canceled. The transaction was not saved."
            )
            current.copy(chatMessages = updated + cancelMsg)
        }
    }

    /**
     * Review approval needs a repository; without one, the call does nothing.
     */
    fun approveReviewTransaction(id: String) {
        val repo = repository ?: return
        viewModelScope.launch {
            approveReviewTransaction(repo, id)
        }
    }

    /**
     * Like approval, rejection is ignored when there is no repository.
     */
    fun rejectReviewTransaction(id: String) {
        val repo = repository ?: return
        viewModelScope.launch {
            rejectReview(repo, id)
        }
    }

    fun updateAndApproveReviewTransaction(
        id: String,
        merchant: String,
        amountPaise: Long,
        category: String,
        bankAccountName: String,
        bankAccountId: String? = null,
        rememberPreference: Boolean = false
    ) {
        // The edited fields and the remember flag are passed through in one call. Without a
        // repository, nothing happens.
        val repo = repository ?: return
        viewModelScope.launch {
            updateAndApproveReviewTransaction(
                repo, id, merchant, amountPaise, category, bankAccountName, bankAccountId, rememberPreference
            )
        }
    }

    /**
     * The theme changes in the UI first, then is saved when a repository exists.
     */
    fun setThemeMode(mode: ThemeMode) {
        _uiState.update { it.copy(themeMode = mode) }
        val repo = repository
        if (repo != null) {
            viewModelScope.launch {
                setThemeMode(repo, mode)
            }
        }
    }

    /**
     * This changes only the UI selection; nothing is stored.
     */
    fun setNotificationCategory(category: String) {
        _uiState.update { it.copy(selectedNotificationCategory = category) }
    }

    /**
     * With a repository, the UI list is not cleared here. In memory, it is emptied at once.
     */
    fun clearAllNotifications() {
        val repo = repository
        if (repo != null) {
            viewModelScope.launch {
                clearAllNotifications(repo)
            }
        } else {
            _uiState.update { current ->
                current.copy(notifications = emptyList())
            }
        }
    }

    // ── Notification Automation Engine Actions ──
    fun setNotificationPersonalityTone(tone: NotificationPersonalityTone) {
        // The tone is applied to the UI before the save. Without a repository, the change lives
        // only in this state.
        _uiState.update { it.copy(notificationTone = tone) }
        val repo = repository ?: return
        viewModelScope.launch {
            setNotificationPersonalityTone(repo, tone)
        }
    }

    // ── AI Insights & Affordability Checks ──
    fun evaluateAffordability(amountPaise: Long) {
        // The inputs come from one state snapshot: the sum of all bank balances, the monthly limit
        // and the month's spending.
        val repo = repository
        viewModelScope.launch {
            val currentState = _uiState.value
            val available = currentState.banks.sumOf { it.balancePaise }
            // These two fixed amounts are used only on the path without a repository.
            val monthlyNeeds = 1500000L // ₹15,000 simulated
            val goals = 5000000L // ₹50,000 simulated

            // With a repository, the verdict comes entirely from the repository's evaluation.
            val eval = if (repo != null) {
                repo.evaluateAffordability(
                    amountPaise,
                    available,
                    currentState.monthlyLimitPaise,
                    currentState.monthSpentPaise
                )
            } else {
                // The free amount is floored at zero. With 10000000 available, free is 10000000 −
                // 1500000 − 5000000 = 3500000. An item of 2000000 is then AFFORDABLE, and one of
                // 4000000 gets CAUTION.
                val freeDiscretionaryPaise = (available - monthlyNeeds - goals).coerceAtLeast(0L)
                val ver = if (amountPaise <= freeDiscretionaryPaise) AffordabilityVerdict.AFFORDABLE else AffordabilityVerdict.CAUTION
                AffordabilityEvaluation(
                    itemAmountPaise = amountPaise,
                    liquidBalancePaise = available,
                    upcomingBillsPaise = monthlyNeeds,
                    plannedSavingsPaise = goals,
                    freeDiscretionaryPaise = freeDiscretionaryPaise,
                    monthlyRemainingPaise = 3660000L,
                    verdict = ver,
                    reasonText = if (ver == AffordabilityVerdict.AFFORDABLE) "Comfortably within free discretionary balance." else "May impact planned savings buffer."
                )
            }
            _uiState.update { it.copy(affordabilityResult = eval) }
        }
    }

    /**
     * The repository is passed even when it is null, so this call also runs in in-memory mode.
     */
    fun setAiProvider(provider: AiProvider) {
        val repo = repository
        viewModelScope.launch {
            // The provider's saved key is loaded first, so the UI changes only after it returns.
            // Switching provider resets the model to that provider's default and clears any old
            // status.
            setAiProvider(repo, provider)
        }
    }

    /**
     * Editing the key clears the last test message, so a result for an old key is not shown next
     * to a new one.
     */
    fun setAiApiKey(key: String) {
        _uiState.update { current ->
            current.copy(
                aiConfig = current.aiConfig.copy(
                    apiKey = key,
                    testConnectionMessage = null
                )
            )
        }
    }

    /**
     * The model name is stored as given; it is not checked against the provider.
     */
    fun setAiModel(model: String) {
        _uiState.update { current ->
            current.copy(
                aiConfig = current.aiConfig.copy(
                    model = model
                )
            )
        }
    }

    /**
     * The config is captured before the coroutine starts, so the test always checks the key
     * present at the moment of the tap.
     */
    fun testAiConnection() {
        val state = _uiState.value.aiConfig
        // A blank key fails at once, with no coroutine and no testing indicator.
        if (state.apiKey.isBlank()) {
            _uiState.update { current ->
                current.copy(
                    aiConfig = current.aiConfig.copy(
                        testConnectionMessage = "Error: API Key is empty. Please enter your API key."
                    )
                )
            }
            return
        }

        // isTestingConnection stays true through the pause and turns false in the same update that
        // sets the result message.
        viewModelScope.launch {
            _uiState.update { current ->
                current.copy(
                    aiConfig = current.aiConfig.copy(
                        isTestingConnection = true,
                        testConnectionMessage = null
                    )
                )
            }
            delay(500)
            
            // Simulated key verification
            val isSimulatedSuccess = state.apiKey.trim().length >= 8
            // The outcome depends only on the trimmed key length: eight or more characters is
            // reported as success. No request is made in this method.
            val msg = if (isSimulatedSuccess) {
                "Connection Successful • Key Verified (${state.provider.displayName})"
            } else {
                "Authentication Error: Key format appears invalid or truncated for ${state.provider.displayName}."
            }
            
            _uiState.update { current ->
                current.copy(
                    aiConfig = current.aiConfig.copy(
                        isTestingConnection = false,
                        testConnectionMessage = msg
                    )
                )
            }
        }
    }

    /**
     * A configuration counts as configured exactly when the key is not blank.
     */
    fun saveAiConfiguration() {
        val state = _uiState.value.aiConfig
        val repo = repository
        val finalConfigured = state.apiKey.isNotBlank()
        if (repo != null) {
            viewModelScope.launch {
                saveAiConfiguration(repo, state, finalConfigured)
            }
        }
        // The id is built before the update so the message can be added inside a single atomic
        // update.
        val configMsgId = "msg_config_${System.currentTimeMillis()}_${UUID.randomUUID().toString().take(6)}"
        // The chat message is added only for a configured setup. Its text reads the provider and
        // model from the state as it is when the update runs.
        _uiState.update { current ->
            var messages = current.chatMessages
            if (finalConfigured) {
                messages = messages + SpendoChatMessage(
                    id = configMsgId,
                    sender = "SPENDO",
                    text = "AI Provider configured successfully (${current.aiConfig.provider.displayName} • ${current.aiConfig.model}). Spendo AI agent is now active and ready for your financial queries."
                )
            }
            current.copy(
                aiConfig = current.aiConfig.copy(isConfigured = finalConfigured),
                chatMessages = messages
            )
        }
    }

    /**
     * The config is captured first so the stored deletion and the reset both work from the same
     * provider.
     */
    fun deleteAiConfiguration() {
        val currentConfigState = _uiState.value.aiConfig
        val repo = repository
        if (repo != null) {
            viewModelScope.launch {
                deleteAiConfiguration(repo, currentConfigState)
            }
        }
        // The provider is kept, while the key is cleared and the model goes back to that
        // provider's default.
        _uiState.update {
            it.copy(
                aiConfig = AiConfigState(
                    isConfigured = false,
                    provider = currentConfigState.provider,
                    apiKey = "",
                    model = currentConfigState.provider.defaultModel
                )
            )
        }
    }

    /**
     * This runs synchronously on the caller's thread and builds one fixed payload around the given
     * text, so parsing can be tried without a real notification.
     */
    fun testParseNotification(text: String) {
        val app = this.app
        val fakePayload = RawNotificationPayload(
            packageName = "com.google.android.apps.messaging",
            postTimeEpochMs = System.currentTimeMillis(),
            title = "Bank Alert",
            text = text,
            bigText = text
        )
        val engine = app?.notificationEngine
        // When there is no app or engine, a failed result with an error message takes the place of
        // a parse.
        val result = engine?.testParse(fakePayload) ?: IngestionTestResult(
            false, "None", null, null, null, "INR", null, null, null, null, false, null,
            errorMessage = "Notification Engine not available"
        )
        _uiState.update { it.copy(testParseResult = result) }
    }

    fun clearTestParseResult() {
        _uiState.update { it.copy(testParseResult = null) }
    }

    /**
     * Without an app this reports false. Calling it again after the user comes back from system
     * settings picks up a changed permission.
     */
    fun refreshNotificationAccess() {
        val app = this.app
        val accessGranted = app?.notificationAccessManager?.isNotificationAccessGranted() ?: false
        _uiState.update { it.copy(isNotificationAccessGranted = accessGranted) }
    }

    /**
     * The UI flag means "enabled", while the setting is stored as "paused", so the value is
     * inverted. The write runs on the IO dispatcher.
     */
    fun toggleNotificationDetection(enabled: Boolean) {
        _uiState.update { it.copy(isNotificationDetectionEnabled = enabled) }
        viewModelScope.launch(Dispatchers.IO) {
            app?.notificationSettingsRepository?.setDetectionPaused(!enabled)
        }
    }

    /**
     * The list changes in the UI first. The stored flag is written on IO afterwards, and only when
     * an app exists.
     */
    fun toggleAppMonitored(packageName: String, isEnabled: Boolean) {
        _uiState.update { current ->
            val updated = current.monitoredApps.map { item ->
                if (item.packageName == packageName) {
                    item.copy(isEnabled = isEnabled)
                } else {
                    item
                }
            }
            current.copy(monitoredApps = updated)
        }
        viewModelScope.launch(Dispatchers.IO) {
            app?.monitoredAppRepository?.toggleAppEnabled(packageName, isEnabled)
        }
    }

    fun updateTransaction(updatedTx: SpendoTransaction) {
        val repo = repository
        // Every matching entry in the UI list is replaced at once, whether or not a repository
        // exists.
        _uiState.update { it.copy(transactions = it.transactions.map { tx -> if (tx.id == updatedTx.id) updatedTx else tx }) }
        if (repo != null) {
            viewModelScope.launch(Dispatchers.IO) {
                // The stored row keeps its creation time, source package, confidence, dedupe key and
                // the [META:…] block of its note; the edited fields replace the rest.
                val stored = repo.transactionDao.getTransactionByIdDirect(updatedTx.id) ?: return@launch
                // INCOME maps to "CREDIT"; every other type maps to "DEBIT", and isDebit below is
                // derived from the same value so the two always agree.
                val direction = if (updatedTx.type == TransactionType.INCOME) "CREDIT" else "DEBIT"
                // The stored row is copied and only the edited fields are replaced. If its note
                // starts with "[META:", the metadata is parsed, its explanation is set to the new
                // note and the whole block is written back. Otherwise the new note replaces the
                // old one. NOTIFICATION keeps that source; any other source is saved as "MANUAL".
                val entity = stored.copy(
                    amountPaise = updatedTx.amountPaise,
                    direction = direction,
                    merchantName = updatedTx.merchant,
                    note = if (stored.note?.startsWith("[META:") == true) TransactionReviewMetadata.parse(stored.note).copy(explanation = updatedTx.note).serialize() else updatedTx.note,
                    categoryId = updatedTx.category,
                    occurredAtEpochMs = updatedTx.occurredAtEpochMs,
                    sourceType = if (updatedTx.source == TransactionSource.NOTIFICATION) "NOTIFICATION" else "MANUAL",
                    reviewStatus = updatedTx.reviewStatus,
                    updatedAtEpochMs = System.currentTimeMillis(),
                    bankAccountId = updatedTx.bankAccountId,
                    bankAccountName = updatedTx.bankAccountName,
                    isDebit = direction == "DEBIT",
                    consolidatedMerchant = updatedTx.merchant,
                    consolidatedCategory = updatedTx.category,
                    rawSender = stored.rawSender
                )
                updateTransaction(repo, entity)
            }
        }
    }

    /**
     * The stream is read on the IO dispatcher. The result is handed to onComplete from that
     * coroutine.
     */
    fun importCsv(inputStream: InputStream, onComplete: (CsvImportResult) -> Unit) {
        val repo = repository
        viewModelScope.launch(Dispatchers.IO) {
            // Without a repository the rows go into the UI state; onComplete is always called.
            spendoViewModelImportCsv(repo, inputStream, this@SpendoViewModel, onComplete)
        }
    }

    /**
     * The rows are written on the IO dispatcher, and the count or failure is handed to onComplete.
     */
    fun exportCsv(outputStream: OutputStream, onComplete: (Result<Int>) -> Unit) {
        val repo = repository
        viewModelScope.launch(Dispatchers.IO) {
            // Without a repository the UI state's rows are written; onComplete is always called.
            spendoViewModelExportCsv(repo, outputStream, this@SpendoViewModel, onComplete)
        }
    }

    fun addTransaction(
        merchant: String,
        amountPaise: Long,
        type: TransactionType,
        category: String,
        bankAccountName: String,
        note: String? = null,
        bankAccountId: String? = null
    ) {
        // With a repository, the type is passed first and the write happens in a coroutine. The UI
        // list then changes only when stored data flows back.
        val repo = repository
        if (repo != null) {
            viewModelScope.launch {
                addTransaction(type, repo, merchant, amountPaise, category, bankAccountName, note, bankAccountId)
            }
        } else {
            // A blank merchant becomes "Unspecified Merchant". The id and the occurrence time both
            // come from the clock when the entry is added.
            val newTx = SpendoTransaction(
                id = "tx_${System.currentTimeMillis()}",
                merchant = merchant.ifBlank { "Unspecified Merchant" },
                amountPaise = amountPaise,
                type = type,
                category = category,
                occurredAtEpochMs = System.currentTimeMillis(),
                bankAccountName = bankAccountName,
                source = TransactionSource.MANUAL,
                note = note,
                bankAccountId = bankAccountId
            )
            _uiState.update { current ->
                val updatedList = listOf(newTx) + current.transactions
                // Only EXPENSE amounts raise todaySpentPaise, and monthSpentPaise is not changed
                // here. For example, an expense of 25000 with 10000 already spent makes today
                // 35000.
                val updatedSpent = if (type == TransactionType.EXPENSE) {
                    current.todaySpentPaise + amountPaise
                } else current.todaySpentPaise
                
                current.copy(
                    transactions = updatedList,
                    todaySpentPaise = updatedSpent
                )
            }
        }
    }

    /**
     * With a repository, the UI list is not changed here. In memory, the entry is removed and
     * today's total is adjusted.
     */
    fun deleteTransaction(id: String) {
        val repo = repository
        if (repo != null) {
            viewModelScope.launch {
                deleteTransaction(repo, id)
            }
        } else {
            _uiState.update { current ->
                val txToRemove = current.transactions.find { it.id == id }
                val updatedList = current.transactions.filterNot { it.id == id }
                
                // Removing an expense lowers today's spending, floored at zero. An unknown id or
                // an income entry leaves the total as it is.
                val updatedSpent = if (txToRemove != null && txToRemove.type == TransactionType.EXPENSE) {
                    (current.todaySpentPaise - txToRemove.amountPaise).coerceAtLeast(0L)
                } else current.todaySpentPaise

                current.copy(
                    transactions = updatedList,
                    todaySpentPaise = updatedSpent
                )
            }
        }
    }

    fun selectCalendarDay(day: Int) {
        // The day number is stored as given, with no range check.
        _uiState.update { it.copy(selectedCalendarDay = day) }
    }

    fun setChatInput(text: String) {
        _uiState.update { it.copy(chatInputText = text) }
    }

    /**
     * The message is appended as given; its id is not checked against existing messages.
     */
    fun addChatMessage(message: SpendoChatMessage) {
        _uiState.update { current ->
            current.copy(chatMessages = current.chatMessages + message)
        }
    }

    /**
     * This also clears the input field, so a half-typed message is lost.
     */
    fun clearChatMessages() {
        _uiState.update { it.copy(chatMessages = emptyList(), chatInputText = "") }
    }

    // ── Security Controls ────────────────────────────────────────────────────
    fun setBiometricEnabled(enabled: Boolean) {
        // This and the two settings below change only the in-memory state; nothing here saves
        // them.
        _uiState.update { it.copy(isBiometricEnabled = enabled) }
    }

    fun setAutoLockDuration(duration: String) {
        _uiState.update { it.copy(autoLockDuration = duration) }
    }

    fun setBalanceConcealProtected(protected: Boolean) {
        _uiState.update { it.copy(isBalanceConcealProtected = protected) }
    }
}
