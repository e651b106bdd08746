/*
 * Hosts the Spendo screen tree: a bottom bar over a navigation host whose home destination shows a
 * five-page pager. One nav controller and one pager state are created here and shared by the bar,
 * the host and a start-up effect. A requested initial route is handled once the graph has its
 * first back stack entry: it either pushes a screen or returns to Home and picks a pager page,
 * then reports it as consumed. Bar taps do the same for pages, and the AI button pushes the AI
 * screen.
 */
package com.solvodex.android.ui.spendo

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.solvodex.android.ui.spendo.components.SpendoBottomBar
import com.solvodex.android.ui.spendo.model.SpendoViewModel
import com.solvodex.android.ui.spendo.navigation.SpendoNavHost
import com.solvodex.android.ui.spendo.navigation.SpendoScreen
import com.solvodex.android.ui.spendo.theme.SpendoColor
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Callers pass initialRoute to open a given screen or page at launch, and clear it from
 * onRouteConsumed once it has been handled.
 */
@Composable
fun SpendoApp(
    viewModel: SpendoViewModel = viewModel(),
    initialRoute: String? = null,
    onRouteConsumed: () -> Unit = {}
) {
    val navController = rememberNavController()
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    // Until the first back stack entry exists, the route reads as Home, so the bar starts visible.
    val currentRoute = navBackStackEntry?.destination?.route ?: SpendoScreen.Home.route
    // Pages are indexed 0 to 4; the route handling below uses 1 for activity, 2 for analytics, 3
    // for budgets and 4 for profile or settings.
    val pagerState = rememberPagerState(pageCount = { 5 })
    val coroutineScope = rememberCoroutineScope()

    // ── Navigation to the requested initial route ──────────────────────────
    LaunchedEffect(initialRoute) {
        // The effect restarts whenever initialRoute changes; a null or blank value does nothing
        // and does not call onRouteConsumed.
        if (initialRoute.isNullOrBlank()) return@LaunchedEffect
        // The NavHost sets its graph when the Scaffold content is composed, after this effect
        // starts; navigating before the first back stack entry exists would throw.
        navController.currentBackStackEntryFlow.first()
        // Several aliases map to one target, such as "budget" and "budgets"; a value matching no
        // branch changes nothing but is still reported as consumed.
        when (initialRoute) {
            "voice_expense", "spendo_ai" -> {
                navController.navigate(SpendoScreen.SpendoAi.route) {
                    launchSingleTop = true
                }
            }
            "spendo_review", "review" -> {
                navController.navigate(SpendoScreen.Review.route) {
                    launchSingleTop = true
                }
            }
            "analytics" -> {
                // Home holds the pager, so the stack is popped back to it before the page is
                // chosen.
                if (currentRoute != SpendoScreen.Home.route) {
                    navController.popBackStack(SpendoScreen.Home.route, inclusive = false)
                }
                // Jumps straight to the page without animation; this suspends inside the effect,
                // so onRouteConsumed waits for it.
                pagerState.scrollToPage(2)
            }
            "activity" -> {
                if (currentRoute != SpendoScreen.Home.route) {
                    navController.popBackStack(SpendoScreen.Home.route, inclusive = false)
                }
                pagerState.scrollToPage(1)
            }
            "budget", "budgets" -> {
                if (currentRoute != SpendoScreen.Home.route) {
                    navController.popBackStack(SpendoScreen.Home.route, inclusive = false)
                }
                pagerState.scrollToPage(3)
            }
            "add_transaction" -> {
                navController.navigate(SpendoScreen.AddTransaction.route) {
                    launchSingleTop = true
                }
            }
            "profile", "settings" -> {
                if (currentRoute != SpendoScreen.Home.route) {
                    navController.popBackStack(SpendoScreen.Home.route, inclusive = false)
                }
                pagerState.scrollToPage(4)
            }
            "calendar" -> {
                navController.navigate(SpendoScreen.Calendar.route) {
                    launchSingleTop = true
                }
            }
            "banks" -> {
                navController.navigate(SpendoScreen.Banks.route) {
                    launchSingleTop = true
                }
            }
        }
        // Runs after navigation or scrolling has been started, so the caller can clear the route
        // without a second run of this effect repeating the work.
        onRouteConsumed()
    }


    // Each new state from the view model recomposes the screen and goes down to the nav host.
    val uiState by viewModel.uiState.collectAsState()



    // Only these routes hide the bar (Add Transaction by its registered pattern). Review, Calendar
    // and Banks keep it visible.
    val showBottomBar = currentRoute !in setOf(
        SpendoScreen.Onboarding.route,
        "spendo_add_transaction?type={type}",
        SpendoScreen.TransactionDetail.route,
        SpendoScreen.SpendoAi.route
    )

    // The Scaffold padding is passed to the host so its content stays clear of the bottom bar.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        bottomBar = {
            AnimatedVisibility(
                visible = showBottomBar,
                enter = slideInVertically { it },
                exit = slideOutVertically { it }
            ) {
                SpendoBottomBar(
                    currentPage = pagerState.currentPage,
                    onNavigate = { index ->
                        // 1. Navigate back to Home if we are on a different nav route
                        if (currentRoute != SpendoScreen.Home.route) {
                            // popBackStack returns false when Home is not on the stack; in that
                            // case Home is pushed instead, and launchSingleTop prevents a second
                            // copy.
                            val popped = navController.popBackStack(SpendoScreen.Home.route, inclusive = false)
                            if (!popped) {
                                navController.navigate(SpendoScreen.Home.route) {
                                    popUpTo(SpendoScreen.Home.route) { inclusive = false }
                                    launchSingleTop = true
                                }
                            }
                        }

                        // 2. Scroll to the selected page smoothly (or snap if animation fails)
                        if (pagerState.currentPage != index) {
                            // onNavigate is not a suspend function, so the scroll runs in the
                            // remembered scope, which is cancelled when this composable leaves the
                            // tree.
                            coroutineScope.launch {
                                try {
                                    pagerState.animateScrollToPage(index)
                                } catch (e: Exception) {
                                    pagerState.scrollToPage(index)
                                }
                            }
                        }
                    },
                    onOpenAi = { navController.navigate(SpendoScreen.SpendoAi.route) { launchSingleTop = true } }
                )
            }
        },
        containerColor = SpendoColor.background
    ) { padding ->
        SpendoNavHost(
            navController = navController,
            uiState = uiState,
            viewModel = viewModel,
            pagerState = pagerState,
            modifier = Modifier.padding(padding)
        )
    }
}
