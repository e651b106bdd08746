/*
 * Gives the Spendo screens one gateway to the Room database. DAO flows are mapped to UI models by
 * the extension functions at the end of the file, and suspend methods write transactions, bank
 * accounts, budgets, profile data, AI settings and preferences. Editing, deleting and approving a
 * transaction keep account balances in step through applyToBalance and adjustBankBalance. A stored
 * row's effect is always reversed before a new one is applied. The app_preferences table also
 * holds merchant category rules and AI keys, under the key helpers near the companion object.
 * Affordability checks and CSV import and export read the same tables.
 */
package com.solvodex.android.data.repository

import com.solvodex.android.data.db.AppDatabase
import com.solvodex.android.data.db.entity.AiProviderConfigEntity
import com.solvodex.android.data.db.entity.AppPreferenceEntity
import com.solvodex.android.data.db.entity.BankAccountEntity
import com.solvodex.android.data.db.entity.BudgetEntity
import com.solvodex.android.data.db.entity.IncomeSourceEntity
import com.solvodex.android.data.db.entity.NotificationRecordEntity
import com.solvodex.android.data.db.entity.TransactionEntity
import com.solvodex.android.domain.banking.TransactionReviewMetadata
import com.solvodex.android.domain.security.SpendoSecurityStorage
import com.solvodex.android.ui.spendo.model.AffordabilityEvaluation
import com.solvodex.android.ui.spendo.model.AffordabilityVerdict
import com.solvodex.android.ui.spendo.model.OnboardingBankDraft
import com.solvodex.android.ui.spendo.model.SpendoBank
import com.solvodex.android.ui.spendo.model.SpendoIncomeItem
import com.solvodex.android.ui.spendo.model.SpendoNotificationItem
import com.solvodex.android.ui.spendo.model.SpendoTransaction
import com.solvodex.android.ui.spendo.model.TransactionSource
import com.solvodex.android.ui.spendo.model.TransactionType
import com.solvodex.android.util.CsvExporter
import com.solvodex.android.util.CsvImportResult
import com.solvodex.android.util.CsvImporter
import java.io.InputStream
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * The one data source of the Spendo UI, over the app's Room database. It is also the balance
 * password's storage: SpendoSecurityStorage reads and writes the app_preferences table, so the
 * password survives a restart. The extension files beside it (AddExpenseAction, ...) are its pieces.
 */
class SpendoFinancialRepository(db: AppDatabase) : SpendoSecurityStorage {
    val context = db.context
    val transactionDao = db.transactionDao()
    private val bankAccountDao = db.bankAccountDao()
    private val budgetDao = db.budgetDao()
    private val budgetSettingsDao = db.budgetSettingsDao()
    private val commitmentDao = db.commitmentDao()
    private val incomeSourceDao = db.incomeSourceDao()
    private val notificationRecordDao = db.notificationRecordDao()
    private val appPreferenceDao = db.appPreferenceDao()
    private val aiProviderConfigDao = db.aiProviderConfigDao()

    // ── Flows ──
    val confirmedTransactions: Flow<List<SpendoTransaction>> =
        transactionDao.getConfirmedTransactions().map { list -> list.map { it.toSpendoTransaction() } }

    /**
     * Each of these flows maps the whole list again on every emission from its DAO query, so the
     * UI always gets a fresh list of models.
     */
    val bankAccounts: Flow<List<SpendoBank>> =
        bankAccountDao.getAllBankAccounts().map { list -> list.map { it.toSpendoBank() } }

    val incomeSources: Flow<List<SpendoIncomeItem>> =
        incomeSourceDao.getAllIncomeSources().map { list -> list.map { it.toSpendoIncomeItem() } }

    /**
     * Unlike the other flows, this one exposes the raw BudgetEntity, and it emits null while no
     * MONTHLY overall budget row exists.
     */
    val monthlyBudget: Flow<BudgetEntity?> = budgetDao.getOverallBudgetByPeriod(PERIOD_MONTHLY)

    val notificationRecords: Flow<List<SpendoNotificationItem>> =
        notificationRecordDao.getAllNotificationRecords().map { list -> list.map { it.toSpendoNotificationItem() } }

    val activeAiConfig: Flow<AiProviderConfigEntity?> = aiProviderConfigDao.getActiveConfig()

    fun getPreference(key: String): Flow<String?> = PreferenceValueFlow(appPreferenceDao.getPreference(key))

    fun getDailyBudget(): Flow<BudgetEntity?> = budgetDao.getOverallBudgetByPeriod(PERIOD_DAILY)

    /**
     * Day and month bounds are taken when this is called.
     */
    fun getTodayDebitsPaise(): Flow<Long> = transactionDao.getTodayDebitsPaise(
        TransactionRepository.getStartOfDayEpochMs(),
        TransactionRepository.getEndOfDayEpochMs()
    ).map { it ?: 0L }

    /**
     * Sums debits from the start of the current month. A null sum from an empty range becomes 0,
     * as it does in the daily flow.
     */
    fun getMonthlyDebitsPaise(): Flow<Long> =
        transactionDao.getPeriodDebitsPaise(BudgetRepository.getStartOfMonthEpochMs()).map { it ?: 0L }

    fun getPendingReviewTransactions(): Flow<List<SpendoTransaction>> =
        transactionDao.getTransactionsByStatus(STATUS_PENDING_REVIEW).map { list -> list.map { it.toSpendoTransaction() } }

    fun getPendingReviewCount(): Flow<Int> = transactionDao.getPendingReviewCount()

    // ── Direct reads ──
    override suspend fun getPreferenceDirect(key: String): String? = appPreferenceDao.getPreferenceValueDirect(key)

    override suspend fun setPreference(key: String, value: String) {
        appPreferenceDao.setPreference(AppPreferenceEntity(key = key, value = value))
    }

    /**
     * This loads every transaction id just to test whether the list is empty, the same id list the
     * CSV import uses.
     */
    suspend fun hasTransactionsDirect(): Boolean = transactionDao.getAllTransactionIds().isNotEmpty()

    suspend fun hasUserBankAccountsDirect(): Boolean = bankAccountDao.getBankAccountCount() > 0

    /**
     * The category remembered for this merchant (ignoring case) by an edit-and-approve, or null.
     */
    suspend fun getMerchantCategoryRuleDirect(merchant: String): String? =
        MerchantCategoryRuleFlow(appPreferenceDao.getPreference(merchantRuleKey(merchant))).first()

    /**
     * A null total from the DAO, for example when the merchant has no matching rows, is reported
     * as 0 paise.
     */
    suspend fun getMerchantTotalSpendDirect(merchantQuery: String): Long =
        transactionDao.getMerchantTotalSpendDirect(merchantQuery) ?: 0L

    /**
     * first is this month's debits so far, second is the whole of last month's.
     */
    suspend fun getSpendingComparison(): Pair<Long, Long> {
        // Last month starts one calendar month before this month's start, and its range ends 1 ms
        // before this month begins. The boundary instant is therefore counted only in this month.
        // If this month starts on the 1st at 00:00, last month runs from the 1st of the previous
        // month at 00:00 up to 23:59:59.999 on its last day.
        val thisMonthStart = BudgetRepository.getStartOfMonthEpochMs()
        val lastMonthStart = Calendar.getInstance().apply {
            timeInMillis = thisMonthStart
            add(Calendar.MONTH, -1)
        }.timeInMillis
        val thisMonth = transactionDao.getDebitsInDateRangeDirect(thisMonthStart, System.currentTimeMillis()) ?: 0L
        val lastMonth = transactionDao.getDebitsInDateRangeDirect(lastMonthStart, thisMonthStart - 1) ?: 0L
        return Pair(thisMonth, lastMonth)
    }

    // ── Transactions ──
    suspend fun addExpense(
        merchant: String,
        amountPaise: Long,
        category: String,
        bankAccountName: String,
        notes: String? = null,
        timestamp: Long = System.currentTimeMillis(),
        bankAccountId: String? = null
    ) {
        // Manual rows get a new random id, so submitting the same expense twice stores two rows.
        // Only the expense path runs the background budget check afterwards; addIncome does not.
        val entity = manualEntity("DEBIT", merchant, amountPaise, category, bankAccountName, notes, timestamp, bankAccountId)
        AddExpenseAction(this, entity, bankAccountId, bankAccountName, amountPaise)()
        checkBudgetThresholdInBackground()
    }

    suspend fun addIncome(
        merchant: String,
        amountPaise: Long,
        category: String,
        bankAccountName: String,
        notes: String? = null,
        timestamp: Long = System.currentTimeMillis(),
        bankAccountId: String? = null
    ) {
        val entity = manualEntity("CREDIT", merchant, amountPaise, category, bankAccountName, notes, timestamp, bankAccountId)
        AddIncomeAction(this, entity, bankAccountId, bankAccountName, amountPaise)()
    }

    /**
     * The row is marked MANUAL and CONFIRMED at once, so it skips the review queue and shows up in
     * confirmedTransactions.
     */
    private fun manualEntity(
        direction: String,
        merchant: String,
        amountPaise: Long,
        category: String,
        bankAccountName: String,
        notes: String?,
        timestamp: Long,
        bankAccountId: String?
    ) = TransactionEntity(
        id = UUID.randomUUID().toString(),
        amountPaise = amountPaise,
        direction = direction,
        merchantName = merchant,
        note = notes,
        categoryId = category,
        occurredAtEpochMs = timestamp,
        sourceType = "MANUAL",
        reviewStatus = STATUS_CONFIRMED,
        bankAccountId = bankAccountId,
        bankAccountName = bankAccountName
    )

    /**
     * Moves the balance of the account with this id, or else of the account with this name
     * (ignoring case); when neither is found nothing changes.
     */
    suspend fun adjustBankBalance(bankAccountId: String?, bankAccountName: String?, deltaPaise: Long) {
        // The name lookup is also tried when an id is given but finds no row, because the let then
        // yields null. Both misses reach the return, and the balance stays unchanged.
        val account = bankAccountId?.let { bankAccountDao.getBankAccountByIdDirect(it) }
            ?: bankAccountName?.let { bankAccountDao.getBankAccountByNameDirect(it) }
            ?: return
        // The new balance is the stored balance plus the delta. A negative delta lowers it, and
        // nothing stops it from going below zero.
        bankAccountDao.updateBalance(account.id, account.balancePaise + deltaPaise)
    }

    /**
     * A confirmed row's effect on its account's balance is taken back and the edited row's applied.
     */
    suspend fun updateTransaction(entity: TransactionEntity) {
        // The stored row must be read before the update, or its old amount, direction and account
        // would be lost. For example, a confirmed debit of 50000 paise edited to 70000 first adds
        // 50000 back, then subtracts 70000, for a net change of -20000. If the edit also changes
        // the account, the old account gets +50000 and the new one -70000.
        val stored = transactionDao.getTransactionByIdDirect(entity.id)
        transactionDao.updateTransaction(entity)
        stored?.let { applyToBalance(it, sign = -1) }
        applyToBalance(entity, sign = 1)
    }

    /**
     * A confirmed row takes its effect on its account's balance back with it.
     */
    suspend fun deleteTransaction(id: String) {
        // The row is read before it is deleted so its effect can still be reversed. If the id does
        // not exist, nothing is deleted and no balance moves.
        val stored = transactionDao.getTransactionByIdDirect(id)
        transactionDao.deleteTransactionById(id)
        stored?.let { applyToBalance(it, sign = -1) }
    }

    // ── Review queue ──
    suspend fun approveReviewTransaction(id: String) {
        // The copy carries CONFIRMED because applyToBalance ignores any other status. Passing the
        // row as read, still PENDING_REVIEW, would leave the balance unchanged. A missing id
        // returns before anything is written.
        val entity = transactionDao.getTransactionByIdDirect(id) ?: return
        transactionDao.updateReviewStatus(id, STATUS_CONFIRMED)
        applyApprovedToBalance(entity.copy(reviewStatus = STATUS_CONFIRMED))
    }

    /**
     * A rejected row is kept as IGNORED, so it leaves the queue and counts nowhere.
     */
    suspend fun rejectReviewTransaction(id: String) {
        transactionDao.updateReviewStatus(id, STATUS_IGNORED)
    }

    /**
     * Saves the edits and approves the row. With rememberPreference, later transactions from this
     * merchant get this category (see getMerchantCategoryRuleDirect).
     */
    suspend fun updateAndApproveReviewTransaction(
        id: String,
        merchant: String,
        amountPaise: Long,
        category: String,
        bankAccountName: String,
        bankAccountId: String?,
        rememberPreference: Boolean
    ) {
        // If the id is not found, nothing is saved and no rule is remembered. Otherwise the
        // merchant and category replace both the raw and the consolidated fields.
        val entity = transactionDao.getTransactionByIdDirect(id) ?: return
        val updated = entity.copy(
            merchantName = merchant,
            consolidatedMerchant = merchant,
            amountPaise = amountPaise,
            categoryId = category,
            consolidatedCategory = category,
            bankAccountName = bankAccountName,
            bankAccountId = bankAccountId,
            reviewStatus = STATUS_CONFIRMED,
            updatedAtEpochMs = System.currentTimeMillis()
        )
        transactionDao.updateTransaction(updated)
        applyApprovedToBalance(updated)
        if (rememberPreference) {
            // The rule is stored under the trimmed, lower-cased merchant, so later lookups for "
            // Cafe " and "cafe" find the same category.
            setPreference(merchantRuleKey(merchant), category)
        }
    }

    /**
     * An approved row moves its account's balance like a manual one; the account is the linked
     * one, else the one the parser matched (kept in the note's metadata). Like a manual expense, it then
     * runs the background budget check.
     */
    private suspend fun applyApprovedToBalance(entity: TransactionEntity) {
        // This runs after the status change is written, so the balance moves only for rows already
        // saved as confirmed.
        applyToBalance(entity, sign = 1)
        checkBudgetThresholdInBackground()
    }

    /**
     * Moves the balance of a confirmed row's account by the row's effect (sign 1) or takes it back
     * (sign -1); rows in any other status leave the balances alone.
     */
    private suspend fun applyToBalance(entity: TransactionEntity, sign: Long) {
        // The status test ignores case. A row stored as "confirmed" therefore still moves
        // balances, while PENDING_REVIEW and IGNORED rows do not.
        if (!entity.reviewStatus.equals(STATUS_CONFIRMED, ignoreCase = true)) return
        // The row's own account id wins, then the id the parser matched from the note's metadata,
        // and finally adjustBankBalance falls back to bankAccountName.
        val accountId = entity.bankAccountId ?: TransactionReviewMetadata.parse(entity.note).matchedAccountId
        // Only CREDIT adds; any other direction subtracts. For example, reversing (sign -1) a
        // 25000-paise DEBIT gives -1 × -25000 = +25000 to the account.
        val delta = if (entity.direction.equals("CREDIT", ignoreCase = true)) entity.amountPaise else -entity.amountPaise
        adjustBankBalance(bankAccountId = accountId, bankAccountName = entity.bankAccountName, deltaPaise = sign * delta)
    }

    // ── Banks ──
    suspend fun addBankAccount(
        bankName: String,
        accountType: String,
        initialBalancePaise: Long,
        maskedAccountNumber: String,
        nickname: String?,
        notes: String?
    ) {
        val now = System.currentTimeMillis()
        // The current and opening balances both start at the entered amount. A blank nickname is
        // stored as null, while notes are kept as given, even if blank.
        bankAccountDao.insertBankAccount(
            BankAccountEntity(
                id = UUID.randomUUID().toString(),
                bankName = bankName,
                accountType = accountType,
                maskedAccountNumber = maskedAccountNumber,
                balancePaise = initialBalancePaise,
                openingBalancePaise = initialBalancePaise,
                createdAtEpochMs = now,
                updatedAtEpochMs = now,
                accountNickname = nickname?.ifBlank { null },
                notes = notes
            )
        )
    }

    /**
     * This overwrites the balance directly and leaves openingBalancePaise and createdAtEpochMs as
     * stored. If the id is unknown, it returns without writing.
     */
    suspend fun updateBankAccountDetails(
        id: String,
        bankName: String,
        nickname: String?,
        accountType: String,
        maskedAccountNumber: String,
        balancePaise: Long,
        notes: String?
    ) {
        val account = bankAccountDao.getBankAccountByIdDirect(id) ?: return
        bankAccountDao.updateBankAccount(
            account.copy(
                bankName = bankName,
                accountNickname = nickname?.ifBlank { null },
                accountType = accountType,
                maskedAccountNumber = maskedAccountNumber,
                balancePaise = balancePaise,
                notes = notes,
                updatedAtEpochMs = System.currentTimeMillis()
            )
        )
    }

    /**
     * Only the account row is removed here. Transactions that name the account are not touched by
     * this method.
     */
    suspend fun deleteBankAccount(id: String) {
        bankAccountDao.deleteBankAccountById(id)
    }

    // ── Profile, onboarding and budgets ──
    suspend fun completeOnboarding(
        name: String,
        salaryPaise: Long,
        frequency: String,
        accounts: List<OnboardingBankDraft>,
        dailyLimitPaise: Long
    ) {
        // The steps run in order, so the onboarding flag is written only after the profile and
        // every account have been saved without throwing. Drafts carry no notes, so each account
        // gets null notes.
        updateProfile(name, salaryPaise, frequency, dailyLimitPaise)
        for (draft in accounts) {
            addBankAccount(
                draft.bankName,
                draft.accountType,
                draft.initialBalancePaise,
                draft.maskedAccountNumber,
                draft.nickname,
                null
            )
        }
        setPreference(PREF_ONBOARDING_COMPLETED, "true")
    }

    /**
     * A daily limit of zero or below keeps the saved one.
     */
    suspend fun updateProfile(name: String, salaryPaise: Long, frequency: String, dailyLimitPaise: Long) {
        // The name, salary and frequency preferences are written on every call, whatever their
        // values. Only the daily budget is guarded.
        setPreference(PREF_USER_NAME, name)
        setPreference(PREF_MONTHLY_INCOME_PAISE, salaryPaise.toString())
        setPreference(PREF_INCOME_FREQUENCY, frequency)
        saveSalaryIncome(salaryPaise, frequency)
        if (dailyLimitPaise > 0) {
            setOverallBudget(PERIOD_DAILY, dailyLimitPaise)
        }
    }

    /**
     * The salary is the one recurring salary income source, paid next one period (a week, two
     * weeks or a month) from when it was set. It is replaced only when the salary or frequency
     * changes, and removed when the salary is zero.
     */
    private suspend fun saveSalaryIncome(salaryPaise: Long, frequency: String) {
        // A salary of zero or below deletes the salary source and returns without touching
        // anything else.
        if (salaryPaise <= 0) return incomeSourceDao.deleteIncomeSourceById(SALARY_INCOME_ID)
        // The stored row is compared on its exact amount and frequency string. A frequency that
        // differs only in case counts as a change and gives a new pay date.
        val stored = incomeSourceDao.getIncomeSourceById(SALARY_INCOME_ID).first()
        if (stored?.amountPaise == salaryPaise && stored.frequency == frequency) return
        // WEEKLY and BIWEEKLY are matched ignoring case, and any other frequency is treated as
        // monthly. Calendar keeps the day within the target month, so a monthly salary set on the
        // 31st gets a next pay date on that month's last day.
        val nextPayDate = Calendar.getInstance().apply {
            when (frequency.uppercase(Locale.ROOT)) {
                "WEEKLY" -> add(Calendar.WEEK_OF_YEAR, 1)
                "BIWEEKLY" -> add(Calendar.WEEK_OF_YEAR, 2)
                else -> add(Calendar.MONTH, 1)
            }
        }.timeInMillis
        val now = System.currentTimeMillis()
        // The fixed id SALARY_INCOME_ID ties the single salary source to one row. createdAtEpochMs
        // is set to now on each write.
        incomeSourceDao.insertIncomeSource(
            IncomeSourceEntity(
                id = SALARY_INCOME_ID,
                title = "Salary",
                amountPaise = salaryPaise,
                isRecurring = true,
                frequency = frequency,
                nextPayDateEpochMs = nextPayDate,
                createdAtEpochMs = now,
                updatedAtEpochMs = now
            )
        )
    }

    /**
     * Both limits are saved as given. A monthly limit of 0 makes evaluateAffordability skip its
     * monthly-budget check.
     */
    suspend fun updateBudgetLimits(dailyPaise: Long, monthlyPaise: Long) {
        setOverallBudget(PERIOD_DAILY, dailyPaise)
        setOverallBudget(PERIOD_MONTHLY, monthlyPaise)
    }

    /**
     * Updates the period's overall budget row in place, so there stays one row per period.
     */
    private suspend fun setOverallBudget(periodType: String, limitPaise: Long) {
        val now = System.currentTimeMillis()
        // Updating the existing row keeps its id and createdAtEpochMs. Only when no row exists for
        // the period is a new one inserted with a random id.
        val existing = budgetDao.getOverallBudgetByPeriodDirect(periodType)
        if (existing != null) {
            budgetDao.updateBudget(existing.copy(limitPaise = limitPaise, updatedAtEpochMs = now))
        } else {
            budgetDao.insertBudget(
                BudgetEntity(
                    id = UUID.randomUUID().toString(),
                    periodType = periodType,
                    limitPaise = limitPaise,
                    createdAtEpochMs = now,
                    updatedAtEpochMs = now
                )
            )
        }
    }

    // ── Notifications ──
    suspend fun clearAllNotifications() {
        notificationRecordDao.clearAllNotificationRecords()
    }

    // ── AI configuration ──
    /**
     * The provider's row becomes the one active config; its key is kept in app_preferences.
     */
    suspend fun saveSecureAiConfig(provider: String, model: String, key: String, testMessage: String?) {
        // Only one row may be active, since the active-config query takes any configured row.
        while (true) {
            // Each pass clears isConfigured on the row that the active query returns. The loop
            // therefore ends once that query returns nothing or returns the provider's own row.
            val active = aiProviderConfigDao.getActiveConfigDirect() ?: break
            if (active.providerId == provider) break
            aiProviderConfigDao.updateConfig(active.copy(isConfigured = false))
        }
        // The key is written even when it is blank. In that case the saved row is not configured,
        // so it cannot become the active config.
        setPreference(aiKeyPreference(provider), key)
        aiProviderConfigDao.saveConfig(
            AiProviderConfigEntity(
                providerId = provider,
                displayName = provider,
                selectedModel = model,
                isConfigured = key.isNotBlank(),
                lastTestMessage = testMessage
            )
        )
    }

    /**
     * This reads the same provider-keyed preference that saveSecureAiConfig writes. It returns
     * null when no key has been saved for the provider.
     */
    suspend fun loadSecureAiApiKey(providerId: String): String? = getPreferenceDirect(aiKeyPreference(providerId))

    suspend fun deleteSecureAiConfig(provider: String) {
        // The config row and the stored key are removed together, so a later load for this
        // provider returns null.
        aiProviderConfigDao.deleteConfig(provider)
        appPreferenceDao.deletePreference(aiKeyPreference(provider))
    }

    // ── Affordability ──
    /**
     * Free money is the available balance less unpaid commitments and the savings reserve. Within
     * it (and within this month's remaining budget, when a monthly limit is set) a purchase is
     * AFFORDABLE; beyond it CAUTION; beyond what is left after the bills RISKY.
     */
    suspend fun evaluateAffordability(
        amountPaise: Long,
        availablePaise: Long,
        monthlyLimitPaise: Long,
        monthSpentPaise: Long
    ): AffordabilityEvaluation {
        // Null sums from the DAOs count as 0. For example, with 100000 available, 30000 in bills
        // and 20000 in savings, free money is 50000.
        val bills = commitmentDao.sumActiveCommitmentsDirect() ?: 0L
        val savings = budgetSettingsDao.getBudgetSettingsSync()?.savingsReservePaise ?: 0L
        // Free money is clamped at 0, but the RISKY test below uses the unclamped available -
        // bills.
        val free = (availablePaise - bills - savings).coerceAtLeast(0L)
        val monthlyRemaining = (monthlyLimitPaise - monthSpentPaise).coerceAtLeast(0L)
        // The branches are tried in order, and the first match wins. Using the numbers above: an
        // amount of 80000 exceeds 70000, so it is RISKY. An amount of 60000 exceeds 50000, so it
        // is CAUTION. An amount of 40000 with a limit of 100000 and 70000 already spent exceeds
        // the remaining 30000, so it is CAUTION. With no limit, 40000 is AFFORDABLE.
        val (verdict, reason) = when {
            amountPaise > availablePaise - bills ->
                AffordabilityVerdict.RISKY to "Would cut into money needed for upcoming bills."
            amountPaise > free -> AffordabilityVerdict.CAUTION to "May impact planned savings buffer."
            monthlyLimitPaise > 0 && amountPaise > monthlyRemaining ->
                AffordabilityVerdict.CAUTION to "Exceeds what is left of this month's budget."
            else -> AffordabilityVerdict.AFFORDABLE to "Comfortably within free discretionary balance."
        }
        return AffordabilityEvaluation(
            itemAmountPaise = amountPaise,
            liquidBalancePaise = availablePaise,
            upcomingBillsPaise = bills,
            plannedSavingsPaise = savings,
            freeDiscretionaryPaise = free,
            monthlyRemainingPaise = monthlyRemaining,
            verdict = verdict,
            reasonText = reason
        )
    }

    // ── CSV ──
    /**
     * Writes every confirmed transaction and returns how many were written. The stream is closed.
     */
    suspend fun exportTransactionsToCsv(outputStream: OutputStream): Int {
        // Only confirmed rows are exported, so pending and ignored transactions are left out. The
        // returned count is the size of this list.
        val transactions = transactionDao.getConfirmedTransactionsDirect()
        CsvExporter.writeFullEntitiesToStream(transactions, outputStream)
        return transactions.size
    }

    /**
     * Rows whose id is already stored, or repeated in the file, are counted as skipped.
     */
    suspend fun importTransactionsFromCsv(inputStream: InputStream): CsvImportResult {
        val (parsed, rejected) = CsvImporter.parseCsvDetailed(inputStream)
        val existingIds = transactionDao.getAllTransactionIds().toSet()
        // distinctBy keeps the first row for each id. For example, with 10 parsed rows, 3 ids
        // already stored and 2 more rows repeating another id in the file, 5 rows are inserted and
        // 5 are skipped.
        val toInsert = parsed.filter { it.id !in existingIds }.distinctBy { it.id }
        insertImportedTransactions(toInsert)
        // The total is the parsed rows plus the rejected ones, so imported + skipped + rejected
        // always equals totalProcessed.
        return CsvImportResult(
            importedCount = toInsert.size,
            skippedCount = parsed.size - toInsert.size,
            rejectedCount = rejected,
            totalProcessed = parsed.size + rejected
        )
    }

    /**
     * Lower-casing with Locale.ROOT makes the key the same whatever the device language.
     */
    private fun merchantRuleKey(merchant: String) = "spendo_merchant_rule_" + merchant.trim().lowercase(Locale.ROOT)

    /**
     * saveSecureAiConfig, loadSecureAiApiKey and deleteSecureAiConfig all use this one key per
     * provider id.
     */
    private fun aiKeyPreference(providerId: String) = "spendo_ai_api_key_$providerId"

    companion object {
        private const val PERIOD_DAILY = "DAILY"
        private const val PERIOD_MONTHLY = "MONTHLY"
        /**
         * Review states are stored as plain strings. applyToBalance compares CONFIRMED ignoring
         * case, while the DAO queries receive these exact values.
         */
        private const val STATUS_CONFIRMED = "CONFIRMED"
        private const val STATUS_PENDING_REVIEW = "PENDING_REVIEW"
        private const val STATUS_IGNORED = "IGNORED"
        private const val PREF_ONBOARDING_COMPLETED = "spendo_onboarding_completed"
        private const val PREF_USER_NAME = "spendo_user_name"
        private const val PREF_MONTHLY_INCOME_PAISE = "spendo_monthly_income_paise"
        private const val PREF_INCOME_FREQUENCY = "spendo_income_frequency"
        private const val SALARY_INCOME_ID = "salary"
    }
}

/**
 * Only an exact "CREDIT" maps to INCOME and only an exact "NOTIFICATION" maps to the notification
 * source. Every other value shows as an expense or as a manual entry.
 */
fun TransactionEntity.toSpendoTransaction(): SpendoTransaction {
    val txType = if (direction == "CREDIT") TransactionType.INCOME else TransactionType.EXPENSE
    val txSource = if (sourceType == "NOTIFICATION") TransactionSource.NOTIFICATION else TransactionSource.MANUAL
    // The note may carry review metadata. The UI gets the cleaned note and the explanation when
    // they are present, and falls back to the raw note for both otherwise.
    val meta = TransactionReviewMetadata.parse(note)
    val effectiveAccountId = bankAccountId ?: meta.matchedAccountId
    
    return SpendoTransaction(
        id = id,
        merchant = merchantName ?: "Unspecified Payee",
        amountPaise = amountPaise,
        type = txType,
        category = categoryId,
        occurredAtEpochMs = occurredAtEpochMs,
        bankAccountName = bankAccountName ?: "Primary Bank",
        source = txSource,
        note = meta.cleanNote ?: note,
        reviewStatus = reviewStatus,
        reviewReason = meta.explanation ?: note,
        bankAccountId = effectiveAccountId,
        detectedBank = meta.detectedBank,
        extractedAccountSuffix = meta.extractedSuffix,
        accountMatchStatus = meta.matchStatus,
        referenceNumber = meta.referenceNumber,
        parserConfidence = confidence ?: meta.parserConfidence,
        accountMatchConfidence = meta.matchConfidence
    )
}

fun BankAccountEntity.toSpendoBank(): SpendoBank {
    return SpendoBank(
        id = id,
        bankName = bankName,
        accountType = accountType,
        maskedAccountNumber = maskedAccountNumber,
        balancePaise = balancePaise,
        isPrimary = isPrimary,
        accountNickname = accountNickname,
        notes = notes
    )
}

fun IncomeSourceEntity.toSpendoIncomeItem(): SpendoIncomeItem {
    // A new formatter is built on each call with the device's default locale, so the pay date is
    // shown as day, short month name and four-digit year in that language.
    val locale = Locale.getDefault()
    val sdf = SimpleDateFormat("dd MMM yyyy", locale)
    val nextDateFormatted = sdf.format(Date(nextPayDateEpochMs))
    
    return SpendoIncomeItem(
        id = id,
        title = title,
        amountPaise = amountPaise,
        isRecurring = isRecurring,
        frequency = frequency,
        nextPayDate = nextDateFormatted
    )
}

fun NotificationRecordEntity.toSpendoNotificationItem(): SpendoNotificationItem {
    // For example, 30 s gives 0 minutes, raised to "1m ago"; 90 minutes gives "1h ago"; 50 hours
    // gives "2d ago". A posted time in the future gives a negative diff, which also shows as "1m
    // ago".
    val diff = System.currentTimeMillis() - postedAtEpochMs
    val timeAgo = when {
        diff < 3600_000 -> "${(diff / 60_000).coerceAtLeast(1)}m ago"
        diff < 86_400_000 -> "${diff / 3_600_000}h ago"
        else -> "${diff / 86_400_000}d ago"
    }
    
    return SpendoNotificationItem(
        id = id,
        title = title,
        message = message,
        category = category,
        timestampText = timeAgo,
        progress = progress,
        isUnread = isUnread
    )
}
