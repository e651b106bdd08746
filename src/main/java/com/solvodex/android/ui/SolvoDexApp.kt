/*
 * Root composable that resolves the data repositories and notification helpers, creates the
 * navigation controller, and lays out a scaffold whose content is a navigation host starting at
 * the dashboard. Each dependency comes from an explicit argument where one exists, then from the
 * application object, and otherwise from an instance built on the database singleton and
 * remembered. The current back stack entry is observed as state, so every navigation recomposes
 * this function, recomputes the route and decides whether the bottom bar shows.
 */
package com.solvodex.android.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.solvodex.android.SolvoDexApplication
import com.solvodex.android.data.db.AppDatabase
import com.solvodex.android.data.repository.BudgetRepository
import com.solvodex.android.data.repository.MonitoredAppRepository
import com.solvodex.android.data.repository.NotificationSettingsRepository
import com.solvodex.android.data.repository.TransactionRepository
import com.solvodex.android.notification.NotificationAccessManager
import com.solvodex.android.ui.navigation.Screen

/**
 * A repository passed here overrides both the application's instance and the local fallback; the
 * other dependencies have no such parameter.
 */
@Composable
fun SolvoDexApp(repository: TransactionRepository? = null, budgetRepository: BudgetRepository? = null) {
    // Only the application context can be a SolvoDexApplication. When it is not one, the cast
    // yields null and every fallback below is built locally.
    val context = LocalContext.current.applicationContext
    val application = context as? SolvoDexApplication

    // remember without keys builds the fallback once and keeps it, so recompositions do not create
    // another repository.
    val repo = repository ?: application?.transactionRepository ?: remember {
        val db = AppDatabase.getInstance(context)
        TransactionRepository(db.transactionDao())
    }
    val budgetRepo = budgetRepository ?: application?.budgetRepository ?: remember {
        val db = AppDatabase.getInstance(context)
        // The budget repository takes three DAOs from the same database: budget settings,
        // commitments and transactions.
        BudgetRepository(db.budgetSettingsDao(), db.commitmentDao(), db.transactionDao())
    }
    val monitoredAppRepo =
        application?.monitoredAppRepository ?: remember {
            MonitoredAppRepository(
                AppDatabase.getInstance(context).monitoredAppDao()
            )
        }
    val notificationSettingsRepo =
        application?.notificationSettingsRepository ?: remember {
            NotificationSettingsRepository(context)
        }
    val notificationAccessManager =
        application?.notificationAccessManager ?: remember {
            // The fallback manager wraps whichever settings repository was resolved above, whether
            // the application's or the local one.
            NotificationAccessManager(context, notificationSettingsRepo)
        }

    val navController = rememberNavController()
    // Before any entry exists the entry is null, so the destination and route are null too.
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    val currentDestination = navBackStackEntry?.destination

    val currentRoute = currentDestination?.route
    val navRoutes = listOf(
        Screen.Dashboard.route,
        Screen.Transactions.route,
        Screen.Review.route,
        Screen.Settings.route
    )

    // Only the four tab routes show the bar; any other route, or a null route, hides it.
    val isBottomBarVisible = currentRoute in navRoutes

    // Offsets of it equal the bar's full height, so the bar slides in from and out past the bottom
    // edge, and innerPadding keeps the NavHost content clear of it.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        bottomBar = {
            AnimatedVisibility(
                visible = isBottomBarVisible,
                enter = slideInVertically(initialOffsetY = { it }),
                exit = slideOutVertically(targetOffsetY = { it })
            ) {
                SolvoDexAppBottomBarContent(
                    currentRoute,
                    navController
                )
            }
        },
        containerColor = MaterialTheme.colorScheme.background
    ) { innerPadding ->
        NavHost(
            navController = navController,
            startDestination = Screen.Dashboard.route,
            modifier = Modifier.padding(innerPadding),
            builder = SolvoDexAppNavGraph(
                navController,
                repo,
                budgetRepo,
                notificationAccessManager,
                monitoredAppRepo,
                notificationSettingsRepo
            )
        )
    }
}
