/*
 * Starts MainActivity through Robolectric activity controllers. The empty compose rule finds
 * whatever content the activity sets. Each controller is kept in controllers and, with the
 * database, torn down before and after every test, so no activity survives the reset. onboarded
 * finishes onboarding through the repository, and the tests then follow the splash, the
 * navigate_to extra, the bottom bar, new intents and notification taps, waiting up to 15 s for
 * screen text.
 */
package com.solvodex.android.ui.spendo

import android.app.NotificationManager
import android.content.Intent
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.solvodex.android.MainActivity
import com.solvodex.android.SolvoDexApplication
import com.solvodex.android.notification.SpendoNotificationHelper
import com.solvodex.android.notification.postedNotifications
import com.solvodex.android.notification.resetAppDatabase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** MainActivity as Android starts it: the splash, onboarding, the "navigate_to" routes and the bottom bar. */
@RunWith(RobolectricTestRunner::class)
class SpendoNavigationTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<SolvoDexApplication>()
    private val controllers = mutableListOf<ActivityController<MainActivity>>()

    @Before
    @After
    fun resetDatabase() {
        // Activities are destroyed before the reset, so none keeps working against the database
        // instance the reset drops.
        controllers.forEach { it.pause().stop().destroy() }
        controllers.clear()
        resetAppDatabase()
    }

    private fun launch(route: String? = null): ActivityController<MainActivity> {
        val intent = Intent(app, MainActivity::class.java)
        // With no route, no extra is added, so the activity starts on its default screen.
        if (route != null) intent.putExtra("navigate_to", route)
        // setup takes the activity through to resumed, and the controller is recorded so teardown
        // can destroy it.
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { controllers += it }
    }

    private fun onboarded() = runBlocking {
        // The last amount, 200,000 paise, is the ₹2,000 daily limit that the budget alert test
        // goes over.
        app.spendoFinancialRepository.completeOnboarding("Asha", 5_000_000, "Monthly", emptyList(), 200_000)
    }

    private fun waitForText(text: String) = compose.waitUntil(15_000) {
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun coldLaunchShowsSplashThenOnboardingAndLaterLaunchLandsOnHome() {
        // The clock is held so the first frame can be checked while the splash is still showing.
        compose.mainClock.autoAdvance = false
        launch()
        compose.mainClock.advanceTimeByFrame()
        compose.onNodeWithText("SPENDO").assertExists()
        compose.mainClock.autoAdvance = true
        waitForText("Your AI Money Agent")
        // During onboarding the bottom bar, marked by "Wallet", is not shown.
        compose.onAllNodesWithText("Wallet").assertCountEquals(0)

        onboarded()
        // The first activity is destroyed before relaunching, so the second launch is checked on
        // its own.
        controllers.forEach { it.pause().stop().destroy() }
        controllers.clear()
        launch()
        waitForText("Dashboard")
    }

    @Test
    fun navigateToExtrasOpenTheirScreens() {
        onboarded()
        // A blank value leaves the start alone.
        val first = launch("  ")
        waitForText("Dashboard")
        first.pause().stop().destroy()
        controllers.remove(first)
        val routes = listOf(
            "spendo_ai" to "Spendo AI", "spendo_review" to "Review Queue", "analytics" to "Spending Analytics",
            "activity" to "ENTRIES", "budget" to "Budget Management", "add_transaction" to "Record Expense",
            "settings" to "SYSTEM & PREFERENCES", "calendar" to "Calendar", "banks" to "Banks & Accounts"
        )
        // Each route gets its own activity, destroyed and removed before the next one starts.
        for ((route, text) in routes) {
            val controller = launch(route)
            waitForText(text)
            // The bottom bar hides on the chat and on Add Transaction.
            if (route == "spendo_ai" || route == "add_transaction") compose.onAllNodesWithText("Wallet").assertCountEquals(0)
            controller.pause().stop().destroy()
            controllers.remove(controller)
        }
    }

    @Test
    fun bottomBarSwitchesPagesAndOpensTheChat() {
        onboarded()
        // 4,000 paise is ₹40; this gives the Wallet list a row to open.
        runBlocking { app.spendoFinancialRepository.addExpense("Chai Point", 4_000, "Food & Drink", "Cash") }
        launch()
        waitForText("Dashboard")
        compose.onNodeWithText("Budgets").performClick()
        waitForText("Budget Management")
        compose.onNodeWithText("Wallet").performClick()
        waitForText("ENTRIES")
        // The bar hides on Transaction detail and comes back with the back button.
        compose.onNodeWithText("Chai Point").performClick()
        waitForText("Transaction Details")
        compose.onAllNodesWithText("Wallet").assertCountEquals(0)
        compose.onNodeWithContentDescription("Navigate back").performClick()
        waitForText("ENTRIES")
        compose.onNodeWithContentDescription("Spendo AI Chat").performClick()
        waitForText("ASK • LOG • TRACK")
    }

    @Test
    fun newIntentWithARouteNavigatesThereWithoutTheSplash() {
        onboarded()
        val controller = launch()
        waitForText("Dashboard")
        // singleTop delivers the intent to the running activity between onPause and onResume.
        compose.mainClock.autoAdvance = false
        controller.pause().newIntent(Intent(app, MainActivity::class.java).putExtra("navigate_to", "banks")).resume()
        // Compose's global snapshot applier started by an earlier test in this JVM is gone, so the
        // route written in onNewIntent is applied here as it is on a device.
        Snapshot.sendApplyNotifications()
        // Well inside the splash's two seconds: the screen is there and the splash is not.
        compose.mainClock.advanceTimeBy(500)
        // The title may match more than one node, so the first is checked.
        compose.onAllNodesWithText("Banks & Accounts")[0].assertExists()
        compose.onAllNodesWithText("SPENDO").assertCountEquals(0)
    }

    @Test
    fun savingAnExpenseFromHomeReturnsHomeWithItCounted() {
        onboarded()
        launch()
        waitForText("Dashboard")
        compose.onNodeWithContentDescription("Record expense").performClick()
        waitForText("Record Expense")
        // The first text field takes the amount; 250 should then appear on home as ₹250 spent.
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("250")
        compose.onNodeWithText("Save Entry").performScrollTo().performClick()
        waitForText("SPENT TODAY")
        waitForText("₹250")
    }

    @Test
    fun deletingFromTransactionDetailsReturnsToTheListWithoutTheRow() {
        onboarded()
        runBlocking { app.spendoFinancialRepository.addExpense("Chai Point", 4_000, "Food & Drink", "Cash") }
        launch()
        waitForText("Dashboard")
        compose.onNodeWithText("Wallet").performClick()
        compose.onNodeWithText("Chai Point").performClick()
        waitForText("Transaction Details")
        compose.onNodeWithText("Delete Transaction").performScrollTo().performClick()
        // Deleting asks for confirmation, and the row goes only after "Delete" is tapped.
        compose.onNodeWithText("Delete").performClick()
        waitForText("ENTRIES")
        // The list must return without the row.
        compose.waitUntil(15_000) { compose.onAllNodesWithText("Chai Point").fetchSemanticsNodes().isEmpty() }
    }

    /** Starts MainActivity with the one posted notification's tap intent, as Android does. */
    private fun tapThePostedNotification() {
        // This waits up to 500 × 10 ms = 5 s for a notification to be posted.
        repeat(500) { if (postedNotifications(app).isEmpty()) Thread.sleep(10) }
        // The intent saved in the notification's PendingIntent starts the activity, as a tap
        // would.
        val tap = shadowOf(postedNotifications(app).single().contentIntent).savedIntent
        controllers += Robolectric.buildActivity(MainActivity::class.java, tap).setup()
    }

    @Test
    fun budgetAlertAndTestNotificationTapsOpenBudgetsAndReview() {
        onboarded()
        // Over the daily limit of ₹2,000: the repository's background check posts the budget alert.
        runBlocking { app.spendoFinancialRepository.addExpense("Croma", 210_000, "Shopping", "Cash") }
        // 210,000 paise is more than the 200,000 limit set by onboarded.
        tapThePostedNotification()
        waitForText("Budget Management")
        controllers.forEach { it.pause().stop().destroy() }
        controllers.clear()
        // All notifications are cancelled, so the next single() sees only the test notification.
        app.getSystemService(NotificationManager::class.java)!!.cancelAll()

        SpendoNotificationHelper.showTestNotification(app)
        tapThePostedNotification()
        // Tapping the test notification must open the review queue.
        waitForText("Review Queue")
    }
}
