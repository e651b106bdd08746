/*
 * Renders a bank as one small monospace text line, joining its display name and its masked account
 * number in parentheses.
 */
package com.solvodex.android.ui.spendo.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp
import com.solvodex.android.ui.spendo.model.SpendoBank

private class BankLabel(
    private val bank: SpendoBank,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // A bank named "Savings" with masked number "XX12" gives "Savings (XX12)".
        val label = "${bank.displayName} (${bank.maskedAccountNumber})"
        Text(
            text = label,
            fontSize = 11.sp,
            fontFamily = FontFamily.Monospace,
        )
    }
}
