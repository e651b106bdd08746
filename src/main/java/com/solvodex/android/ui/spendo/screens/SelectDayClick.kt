/*
 * Click handler that stores the tapped day in the shared selectedDay state, then passes that same
 * day to onSelectDay.
 */
package com.solvodex.android.ui.spendo.screens

import androidx.compose.runtime.MutableIntState

internal class SelectDayClick(
    private val dayNum: Int,
    private val onSelectDay: (Int) -> Unit,
    private val selectedDay: MutableIntState,
) : () -> Unit {

    override fun invoke() {
        selectedDay.intValue = dayNum
        onSelectDay(dayNum)
    }
}
