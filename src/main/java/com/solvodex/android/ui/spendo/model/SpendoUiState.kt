/*
 * Holds, in one immutable value, everything the Spendo screens display: theme, transactions and
 * filters, budget and spending totals, banks, notifications, incomes, assistant chat, security
 * settings, notification-ingestion settings and results, savings goals, the affordability result
 * and the account profile. Every property has a default, so a no-argument constructor yields a
 * complete starting state. Money amounts are Long counts of paise, so sums stay exact whole
 * numbers with no floating-point rounding. Because it is a data class, a change is made by calling
 * copy with only the altered properties, and equality compares all of them.
 */
package com.solvodex.android.ui.spendo.model

import com.solvodex.android.domain.security.SpendoSecurityManager
import com.solvodex.android.notification.IngestionStats
import com.solvodex.android.notification.IngestionTestResult
import com.solvodex.android.notification.NotificationPersonalityTone
import com.solvodex.android.ui.spendo.theme.ThemeMode

/**
 * The constructor checks nothing, so callers must keep related values consistent themselves. For
 * example, pendingReviewCount is separate from pendingReviewTransactions and is not derived from
 * its size, and selectedCalendarDay is not checked against currentMonthName.
 */
data class SpendoUiState(
    val themeMode: ThemeMode = ThemeMode.SYSTEM,
    val transactions: List<SpendoTransaction> = emptyList(),
    val searchQuery: String = "",
    val selectedFilterType: TransactionType? = null,
    val selectedCategory: String? = null,
    
    // Budget Details
    val dailyLimitPaise: Long = 0L, // daily budget cap
    val todaySpentPaise: Long = 0L,
    val monthlyLimitPaise: Long = 0L,
    val monthSpentPaise: Long = 0L,
    
    // Gamification
    val currentStreakDays: Int = 0, 
    
    // Portfolio Details
    val banks: List<SpendoBank> = emptyList(),
    val isBalancesRevealed: Boolean = false,
    val showUnlockDialog: Boolean = false,
    
    // Calendar & Analysis Display State
    val selectedCalendarDay: Int = 24,
    val currentMonthName: String = "October 2026",
    
    // Notifications
    val notifications: List<SpendoNotificationItem> = emptyList(),
    val selectedNotificationCategory: String = "All",
    
    // Income
    val incomes: List<SpendoIncomeItem> = emptyList(),
    
    // AI Assistant
    val chatMessages: List<SpendoChatMessage> = emptyList(),
    val chatInputText: String = "",
    val aiConfig: AiConfigState = AiConfigState(false),
    
    // Secure Profile & Security Lock
    val isBiometricEnabled: Boolean = true,
    val autoLockDuration: String = "Immediately",
    val isBalanceConcealProtected: Boolean = true,
    val appPin: String = SpendoSecurityManager.DEFAULT_LEGACY_PIN,
    val hasCustomPassword: Boolean = false,
    
    // Notification Parser & Ingestion
    val isNotificationDetectionEnabled: Boolean = true,
    val isNotificationAccessGranted: Boolean = false,
    val isManualReviewPreferred: Boolean = true,
    val monitoredApps: List<SpendoMonitoredAppItem> = emptyList(),
    val ingestionStats: IngestionStats = IngestionStats(),
    val testParseResult: IngestionTestResult? = null,
    val notificationTone: NotificationPersonalityTone = NotificationPersonalityTone.WITTY,
    val pendingReviewTransactions: List<SpendoTransaction> = emptyList(),
    val pendingReviewCount: Int = 0,
    
    // Savings Goals
    val savingsGoals: List<SpendoSavingsGoal> = emptyList(),
    
    // Affordability Scanner
    val affordabilityResult: AffordabilityEvaluation? = null,
    
    // Account Profile
    val isProfileLoaded: Boolean = false,
    val isOnboardingCompleted: Boolean = false,
    val userName: String = "",
    val monthlyIncomePaise: Long = 0L,
    val incomeFrequency: String = "Monthly"
)
