/*
 * Lists the bottom navigation tabs, pairing each tab's label and icon with its screen's route.
 */
package com.solvodex.android.ui.spendo.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ReceiptLong
import androidx.compose.material.icons.outlined.AutoAwesome
import androidx.compose.material.icons.outlined.CalendarMonth
import androidx.compose.material.icons.outlined.Home
import androidx.compose.ui.graphics.vector.ImageVector

import com.solvodex.android.ui.spendo.navigation.SpendoScreen

enum class SpendoBottomNavItem(
    val title: String,
    val route: String,
    val icon: ImageVector
) {
    /**
     * Entries keep declaration order in entries and values(), so reordering them changes any list
     * built by iterating them.
     */
    HOME("Home", SpendoScreen.Home.route, Icons.Outlined.Home),
    ACTIVITY("Activity", SpendoScreen.Activity.route, Icons.AutoMirrored.Outlined.ReceiptLong),
    CALENDAR("Calendar", SpendoScreen.Calendar.route, Icons.Outlined.CalendarMonth),
    SPENDO_AI("Spendo AI", SpendoScreen.SpendoAi.route, Icons.Outlined.AutoAwesome)
}
