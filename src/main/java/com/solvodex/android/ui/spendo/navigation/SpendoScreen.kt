/*
 * Defines the closed set of navigation destinations, each a singleton carrying a fixed route
 * string. Most routes are plain literals. AddTransaction and TransactionDetail also build concrete
 * routes at runtime: AddTransaction adds a type query parameter, and TransactionDetail fills a
 * path placeholder.
 */
package com.solvodex.android.ui.spendo.navigation

import com.solvodex.android.ui.spendo.model.TransactionType

/**
 * Being sealed, every destination is listed here, so a `when` over SpendoScreen can be exhaustive.
 */
sealed class SpendoScreen(val route: String) {
    object Home : SpendoScreen("spendo_home")
    object Activity : SpendoScreen("spendo_activity")
    object Analytics : SpendoScreen("spendo_analytics")
    object Calendar : SpendoScreen("spendo_calendar")
    object SpendoAi : SpendoScreen("spendo_ai_chat")
    object Settings : SpendoScreen("spendo_settings")
    object AddTransaction : SpendoScreen("spendo_add_transaction") {
        /**
         * Writes the enum constant's name, so the default gives
         * "spendo_add_transaction?type=EXPENSE".
         */
        fun createRoute(type: TransactionType = TransactionType.EXPENSE): String =
            "spendo_add_transaction?type=${type.name}"
    }
    /**
     * The braces mark a placeholder segment, not literal text.
     */
    object TransactionDetail : SpendoScreen("spendo_transaction_detail/{transactionId}") {
        /**
         * An id of "42" gives "spendo_transaction_detail/42"; the id is inserted as given.
         */
        fun createRoute(transactionId: String): String = "spendo_transaction_detail/$transactionId"
    }
    object Income : SpendoScreen("spendo_income")
    object Budget : SpendoScreen("spendo_budget")
    object Streaks : SpendoScreen("spendo_streaks")
    object Security : SpendoScreen("spendo_security")
    object ImportExport : SpendoScreen("spendo_import_export")
    object Banks : SpendoScreen("spendo_banks")
    object AiConfig : SpendoScreen("spendo_ai_config")
    object ChangePassword : SpendoScreen("spendo_change_password")
    object Review : SpendoScreen("spendo_review")
    object Onboarding : SpendoScreen("spendo_onboarding")
    object Notifications : SpendoScreen("spendo_notifications")
    object NotificationSettings : SpendoScreen("spendo_notification_settings")
}
