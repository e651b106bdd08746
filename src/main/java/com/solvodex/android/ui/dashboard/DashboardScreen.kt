/*
 * Builds the main dashboard as one scrolling column of cards, with each tap passed to the matching
 * navigation callback through a small wrapper object. Figures come from the view model's uiState
 * flow when one is given; otherwise a fixed demo state is built. Notification access is kept in
 * local Compose state, which a lifecycle observer refreshes on each ON_RESUME. That observer is
 * registered inside a DisposableEffect, tying it to the current lifecycle owner. Optional sections
 * (review prompt, access prompt, category list) appear only when their conditions hold.
 */
package com.solvodex.android.ui.dashboard

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.solvodex.android.domain.model.TransactionDirection
import com.solvodex.android.notification.NotificationAccessState
import com.solvodex.android.ui.demo.DemoData
import com.solvodex.android.ui.theme.CreditGreen
import com.solvodex.android.ui.theme.DebitRed
import com.solvodex.android.ui.theme.LimeAccent
import com.solvodex.android.ui.theme.ReviewOrange
import com.solvodex.android.ui.theme.SlateTextSecondary
import com.solvodex.android.util.CurrencyFormatter

/**
 * The safe-to-spend dashboard: today's debits and credits, the daily safe-to-spend card, the
 * review and notification-access prompts, category summaries and recent transactions. Without a
 * view model it shows the demo figures (previews). The access state is read again on every resume,
 * so returning from the system settings updates the prompt.
 */
@Composable
fun DashboardScreen(
    onNavigateToBudget: () -> Unit,
    onNavigateToReview: () -> Unit,
    onNavigateToNotificationSetup: () -> Unit,
    onNavigateToTransactions: () -> Unit,
    notificationAccessState: () -> NotificationAccessState,
    viewModel: DashboardViewModel? = null
) {
    // When viewModel is null, the safe calls stop before collectAsState, so no flow is collected
    // and the demo state is used. Only its three paise totals are set here; the other fields take
    // DashboardUiState's defaults.
    val uiState = viewModel?.uiState?.collectAsState()?.value ?: DashboardUiState(
        spentTodayPaise = DemoData.todaySpentPaise,
        receivedTodayPaise = DemoData.todayReceivedPaise,
        monthSpendPaise = DemoData.monthSpendPaise
    )

    // remember has no key, so the lambda is read once on first composition and afterwards only
    // from the ON_RESUME observer below. A change while the screen stays resumed is not seen until
    // the next resume.
    var accessState by remember { mutableStateOf(notificationAccessState()) }
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on lifecycleOwner: if the owner changes, the old effect is disposed and an observer is
    // added to the new owner's lifecycle.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) accessState = notificationAccessState()
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // DisposableEffect runs the value returned here when the effect leaves composition or its
        // key changes. It receives both the owner and the observer that was added.
        ObserverDisposer(lifecycleOwner, observer)
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        Text(
            "SolvoDex",
            style = MaterialTheme.typography.headlineMedium,
            fontWeight = FontWeight.Bold,
            color = MaterialTheme.colorScheme.onBackground
        )

        // The totals card opens the transaction list through OpenTransactionsAlt, while the View
        // all button below uses OpenTransactions; both wrap onNavigateToTransactions.
        DashboardCard(onClick = OpenTransactionsAlt(onNavigateToTransactions)) {
            Row(modifier = Modifier.fillMaxWidth().padding(20.dp), horizontalArrangement = Arrangement.SpaceBetween) {
                Column {
                    Text("Spent Today", style = MaterialTheme.typography.labelSmall, color = SlateTextSecondary)
                    Text(CurrencyFormatter.formatPaise(uiState.spentTodayPaise), fontWeight = FontWeight.Bold, color = DebitRed)
                }
                Column(horizontalAlignment = Alignment.End) {
                    Text("Received Today", style = MaterialTheme.typography.labelSmall, color = SlateTextSecondary)
                    Text(CurrencyFormatter.formatPaise(uiState.receivedTodayPaise), fontWeight = FontWeight.Bold, color = CreditGreen)
                }
            }
        }

        DashboardCard(onClick = NavigateToBudget(onNavigateToBudget)) {
            SafeToSpendCardContent(isComplete = uiState.isSafeToSpendComplete, uiState = uiState)
        }

        // A count of zero or less leaves the review card out entirely; any positive count shows
        // it.
        if (uiState.pendingReviewCount > 0) {
            DashboardCard(onClick = NavigateToReview(onNavigateToReview)) {
                with(ReviewCardContent(uiState)) { Content() }
            }
        }

        // Any state other than ACTIVE shows the prompt. PAUSED gets the Detection Paused title,
        // and every other non-active state gets the Enable Notification Access title.
        if (accessState != NotificationAccessState.ACTIVE) {
            DashboardCard(onClick = NotificationSetupClick(onNavigateToNotificationSetup)) {
                Column(modifier = Modifier.padding(16.dp)) {
                    Text(
                        if (accessState == NotificationAccessState.PAUSED) "Detection Paused" else "Enable Notification Access",
                        style = MaterialTheme.typography.titleSmall,
                        fontWeight = FontWeight.Bold,
                        color = ReviewOrange
                    )
                    Text(
                        "Payment alerts are not being recorded automatically.",
                        style = MaterialTheme.typography.bodySmall,
                        color = SlateTextSecondary
                    )
                }
            }
        }

        // The header and rows are skipped together when there are no summaries, so no empty
        // section title is shown.
        if (uiState.categorySpendSummaries.isNotEmpty()) {
            Text("Spending by Category", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            uiState.categorySpendSummaries.forEach { summary ->
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                        Text(summary.category.displayName, color = MaterialTheme.colorScheme.onBackground)
                        Text(
                            "${CurrencyFormatter.formatPaise(summary.totalSpendPaise)} · ${summary.percentageOfTotal}%",
                            color = SlateTextSecondary
                        )
                    }
                    // The bar's fraction comes from CategoryPercentage(summary), while the text
                    // above it shows percentageOfTotal followed by a percent sign.
                    LinearProgressIndicator(
                        progress = CategoryPercentage(summary),
                        modifier = Modifier.fillMaxWidth(),
                        color = LimeAccent
                    )
                }
            }
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("Recent Transactions", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            TextButton(onClick = OpenTransactions(onNavigateToTransactions)) { Text("View all", color = LimeAccent) }
        }
        // Sign and colour both depend on direction. DEBIT shows a minus sign in onBackground; any
        // other direction shows a plus in CreditGreen. For example, a credit of 50000 paise shows
        // as a plus followed by formatPaise(50000).
        uiState.recentTransactions.forEach { txn ->
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                Text(txn.merchant, color = MaterialTheme.colorScheme.onBackground)
                Text(
                    (if (txn.direction == TransactionDirection.DEBIT) "−" else "+") + CurrencyFormatter.formatPaise(txn.amountPaise),
                    color = if (txn.direction == TransactionDirection.DEBIT) MaterialTheme.colorScheme.onBackground else CreditGreen
                )
            }
        }
    }
}

/**
 * Every dashboard card goes through this wrapper, so all of them share full width, the theme
 * surface colour and the clickable Card form.
 */
@Composable
private fun DashboardCard(onClick: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
    Card(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        content = content
    )
}
