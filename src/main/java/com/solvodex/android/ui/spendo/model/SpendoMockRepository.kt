/*
 * Supplies fixed sample data for the Spendo screens: bank accounts, transactions, notifications,
 * income sources, an opening chat message and savings goals. Every value lives in one singleton,
 * so it is built once on first access and shared by every caller. All amounts are Long paise,
 * written with an underscore before the last two digits so the rupee part reads directly
 * (52400_00L is ₹52,400.00). Only the transaction list is declared mutable; the other lists are
 * read-only. Transaction times and the chat timestamp are taken from the clock when the object
 * initializes, so their ages are fixed to that moment rather than to when they are read.
 */
package com.solvodex.android.ui.spendo.model

/**
 * Being a Kotlin object, its properties are initialized in declaration order by the class
 * initializer the first time any member is touched.
 */
object SpendoMockRepository {

    /**
     * Three savings accounts, with exactly one (bank_1) flagged isPrimary; bank_1 is REPORTED
     * while the other two are CALCULATED, matching their lastUpdatedText. Fractional paise show up
     * in bank_2: 28500_50L is ₹28,500.50.
     */
    val sampleBanks: List<SpendoBank> = listOf(
        SpendoBank(
            id = "bank_1",
            bankName = "Indian Bank",
            accountType = "SAVINGS",
            accountNickname = "Salary Account",
            maskedAccountNumber = "•••• 4892",
            balancePaise = 52400_00L,
            isPrimary = true,
            balanceSource = BalanceSource.REPORTED,
            lastUpdatedText = "Reported from SMS (12m ago)",
            recentTransactionSummary = "Last: Swiggy ₹450.00"
        ),
        SpendoBank(
            id = "bank_2",
            bankName = "Kotak Mahindra Bank",
            accountType = "SAVINGS",
            accountNickname = "Smart Savings",
            maskedAccountNumber = "•••• 1920",
            balancePaise = 28500_50L,
            isPrimary = false,
            balanceSource = BalanceSource.CALCULATED,
            lastUpdatedText = "Calculated from ledger",
            recentTransactionSummary = "Last: Uber ₹420.00"
        ),
        SpendoBank(
            id = "bank_3",
            bankName = "Karur Vysya Bank",
            accountType = "SAVINGS",
            accountNickname = "Branch Account (KVB)",
            maskedAccountNumber = "•••• 7731",
            balancePaise = 15200_00L,
            isPrimary = false,
            balanceSource = BalanceSource.CALCULATED,
            lastUpdatedText = "Calculated from ledger",
            recentTransactionSummary = "Last: ATM Cash ₹2,000"
        )
    )

    /**
     * Shared mutable state: anything added or removed here is seen by every reader of the object.
     * Entries run newest first, with offsets in milliseconds (3600_000L is one hour, 172800_000L
     * is 48 hours). There are four EXPENSE items totalling 340 + 420 + 660 + 199 = ₹1,619 (161900
     * paise) and two INCOME items totalling ₹1,10,000. bankAccountName is free text and does not
     * refer to an id or bankName in sampleBanks.
     */
    val sampleTransactions: MutableList<SpendoTransaction> = mutableListOf(
        SpendoTransaction(
            id = "tx_1",
            merchant = "Blue Tokai Coffee",
            amountPaise = 340_00L,
            type = TransactionType.EXPENSE,
            category = "Food & Drink",
            occurredAtEpochMs = System.currentTimeMillis() - 3600_000L, // 1h ago
            bankAccountName = "HDFC Bank",
            source = TransactionSource.NOTIFICATION,
            note = "Flat white & croissant"
        ),
        SpendoTransaction(
            id = "tx_2",
            merchant = "Uber Technologies",
            amountPaise = 420_00L,
            type = TransactionType.EXPENSE,
            category = "Transit",
            occurredAtEpochMs = System.currentTimeMillis() - 14400_000L, // 4h ago
            bankAccountName = "HDFC Bank",
            source = TransactionSource.NOTIFICATION,
            note = "Ride to tech campus"
        ),
        SpendoTransaction(
            id = "tx_3",
            merchant = "Nature's Basket",
            amountPaise = 660_00L,
            type = TransactionType.EXPENSE,
            category = "Groceries",
            occurredAtEpochMs = System.currentTimeMillis() - 43200_000L, // 12h ago
            bankAccountName = "ICICI Bank",
            source = TransactionSource.MANUAL,
            note = "Organic produce & sourdough"
        ),
        SpendoTransaction(
            id = "tx_4",
            merchant = "Acme Corp Tech",
            amountPaise = 85000_00L,
            type = TransactionType.INCOME,
            category = "Salary",
            occurredAtEpochMs = System.currentTimeMillis() - 172800_000L, // 2 days ago
            bankAccountName = "HDFC Bank",
            source = TransactionSource.NOTIFICATION,
            note = "Monthly compensation payout"
        ),
        SpendoTransaction(
            id = "tx_5",
            merchant = "Apple Services",
            amountPaise = 199_00L,
            type = TransactionType.EXPENSE,
            category = "Subscriptions",
            occurredAtEpochMs = System.currentTimeMillis() - 259200_000L, // 3 days ago
            bankAccountName = "HDFC Bank",
            source = TransactionSource.MANUAL,
            note = "iCloud+ 2TB storage"
        ),
        SpendoTransaction(
            id = "tx_6",
            merchant = "Freelance UI Client",
            amountPaise = 25000_00L,
            type = TransactionType.INCOME,
            category = "Freelance",
            occurredAtEpochMs = System.currentTimeMillis() - 345600_000L, // 4 days ago
            bankAccountName = "ICICI Bank",
            source = TransactionSource.MANUAL,
            note = "Design system consultation milestone"
        )
    )

    /**
     * Notifications without a bar leave progress at its null default, and all of them keep the
     * isUnread default of true. Progress is a fraction of a limit and is not clamped: notif_5 uses
     * 1.1f for a 10% overrun, so values above 1 occur. The timestamps are fixed display text, not
     * computed from the clock.
     */
    val sampleNotifications: List<SpendoNotificationItem> = listOf(
        SpendoNotificationItem(
            id = "notif_1",
            title = "Expense Detected",
            message = "HDFC Bank: ₹340.00 debited at Blue Tokai Coffee.",
            category = "Transactions",
            timestampText = "1 hour ago"
        ),
        SpendoNotificationItem(
            id = "notif_2",
            title = "Daily Budget Nearly Exhausted",
            message = "You have spent ₹1,420 of your ₹2,500 daily allowance (56%).",
            category = "Budgets",
            timestampText = "3 hours ago",
            progress = 0.56f
        ),
        SpendoNotificationItem(
            id = "notif_3",
            title = "Money Received",
            message = "₹85,000.00 credited from Acme Corp Tech.",
            category = "Transactions",
            timestampText = "2 days ago"
        ),
        SpendoNotificationItem(
            id = "notif_4",
            title = "Streak Maintained",
            message = "Zero unplanned impulse expenses recorded today. Streak extended to 5 days!",
            category = "Motivation",
            timestampText = "Yesterday"
        ),
        SpendoNotificationItem(
            id = "notif_5",
            title = "Daily Budget Exceeded Alert (Past)",
            message = "On 18 Oct, weekend dining exceeded daily ceiling by ₹250. Adjusted weekly pool.",
            category = "Budgets",
            timestampText = "5 days ago",
            progress = 1.1f
        )
    )

    /**
     * Two of the three sources are recurring; the amounts of inc_1 and inc_2 equal tx_4 and tx_6,
     * but nothing links them by id. Frequency and nextPayDate are display strings that are never
     * parsed.
     */
    val sampleIncomes: List<SpendoIncomeItem> = listOf(
        SpendoIncomeItem(
            id = "inc_1",
            title = "Primary Tech Salary",
            amountPaise = 85000_00L,
            isRecurring = true,
            frequency = "Monthly (1st of month)",
            nextPayDate = "01 Nov 2026"
        ),
        SpendoIncomeItem(
            id = "inc_2",
            title = "Design Advisory Retainer",
            amountPaise = 25000_00L,
            isRecurring = true,
            frequency = "Bi-weekly",
            nextPayDate = "28 Oct 2026"
        ),
        SpendoIncomeItem(
            id = "inc_3",
            title = "Index Fund Dividends",
            amountPaise = 3800_00L,
            isRecurring = false,
            frequency = "Quarterly",
            nextPayDate = "15 Dec 2026"
        )
    )

    /**
     * One greeting from sender "SPENDO"; its timestamp comes from the default when the object
     * first loads, and it keeps isActionable false with no pendingExpense.
     */
    val initialChatMessages: List<SpendoChatMessage> = listOf(
        SpendoChatMessage(
            id = "msg_0",
            sender = "SPENDO",
            text = "Hello! I am Spendo, your local AI money agent. I analyze your spending velocity, monitor daily budget limits, and help you keep more of what you earn."
        )
    )

    /**
     * Each goal has savedPaise below targetPaise, so its progress ratio stays under 1. For
     * example, goal_1 gives 185000_00 / 300000_00 ≈ 0.617 (about 62%), and goal_3 gives 68000_00 /
     * 200000_00 = 0.34.
     */
    val sampleSavingsGoals: List<SpendoSavingsGoal> = listOf(
        SpendoSavingsGoal(
            id = "goal_1",
            title = "Emergency Reserve Fund",
            targetPaise = 300000_00L,
            savedPaise = 185000_00L,
            targetDateText = "31 Mar 2027",
            iconName = "shield"
        ),
        SpendoSavingsGoal(
            id = "goal_2",
            title = "Nothing Phone (3) Upgrade",
            targetPaise = 65000_00L,
            savedPaise = 42000_00L,
            targetDateText = "15 Jan 2027",
            iconName = "device"
        ),
        SpendoSavingsGoal(
            id = "goal_3",
            title = "Japan Autumn Tour",
            targetPaise = 200000_00L,
            savedPaise = 68000_00L,
            targetDateText = "01 Oct 2027",
            iconName = "flight"
        )
    )
}
