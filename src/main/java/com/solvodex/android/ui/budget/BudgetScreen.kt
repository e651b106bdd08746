/*
 * Reads BudgetUiState from the view model when one is given and sends each edit, Save, Pay and add
 * straight back to it, so the three budget fields hold no state of their own. Only the new
 * commitment's title and amount live in this composable, and they are cleared only when
 * addCommitment accepts them. Parsing, validation and every message shown come from the view
 * model.
 */
package com.solvodex.android.ui.budget

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.solvodex.android.ui.common.SolvoDexTopBar
import com.solvodex.android.ui.theme.CharcoalDark
import com.solvodex.android.ui.theme.DebitRed
import com.solvodex.android.ui.theme.LimeAccent
import com.solvodex.android.ui.theme.SlateTextSecondary
import com.solvodex.android.util.CurrencyFormatter

/**
 * A plain screen over [BudgetViewModel]: the daily safe-to-spend figure, the three budget amounts
 * with Save, and the commitments with Pay and an add row. Without a view model it shows the empty
 * state (previews).
 */
@Composable
fun BudgetScreen(
    onNavigateBack: () -> Unit,
    viewModel: BudgetViewModel? = null
) {
    // collectAsState is called only when a view model exists. Otherwise a default BudgetUiState is
    // drawn, and every callback below does nothing through the ?. call.
    val state = viewModel?.uiState?.collectAsState()?.value ?: BudgetUiState()
    // remember keeps these drafts across recompositions, but not across a configuration change or
    // leaving the screen.
    val commitmentTitle = remember { mutableStateOf("") }
    val commitmentAmount = remember { mutableStateOf("") }
    // The Decimal keyboard is only a hint; typed or pasted text can still be anything, and the
    // view model refuses what does not parse.
    val amountKeyboard = KeyboardOptions(keyboardType = KeyboardType.Decimal)

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        SolvoDexTopBar(title = "Budget", subtitle = "Income, balance, reserve and commitments", onNavigateBack = onNavigateBack)
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Text("Daily safe-to-spend", style = MaterialTheme.typography.labelMedium, color = SlateTextSecondary)
            // A null safe-to-spend result is shown as 0 rather than hidden.
            Text(
                CurrencyFormatter.formatPaise(state.safeToSpendResult?.dailySafeToSpendPaise ?: 0L),
                style = MaterialTheme.typography.headlineMedium,
                fontWeight = FontWeight.Bold,
                color = MaterialTheme.colorScheme.onBackground
            )
            // Each field is controlled, so a keystroke shows only once the view model's state
            // carries it back. With no view model, typing has no effect.
            OutlinedTextField(
                value = state.monthlyIncomeInput,
                onValueChange = { viewModel?.onMonthlyIncomeChange(it) },
                label = { Text("Monthly income (₹)") },
                singleLine = true,
                keyboardOptions = amountKeyboard,
                modifier = Modifier.fillMaxWidth()
            )
            OutlinedTextField(
                value = state.startingBalanceInput,
                onValueChange = { viewModel?.onStartingBalanceChange(it) },
                label = { Text("Starting spendable balance (₹)") },
                singleLine = true,
                keyboardOptions = amountKeyboard,
                modifier = Modifier.fillMaxWidth()
            )
            OutlinedTextField(
                value = state.savingsReserveInput,
                onValueChange = { viewModel?.onSavingsReserveChange(it) },
                label = { Text("Savings reserve (₹)") },
                singleLine = true,
                keyboardOptions = amountKeyboard,
                modifier = Modifier.fillMaxWidth()
            )
            // An error and a save message can show together, with the error first.
            state.errorMessage?.let { Text(it, color = DebitRed, style = MaterialTheme.typography.bodySmall) }
            state.saveMessage?.let { Text(it, color = LimeAccent, style = MaterialTheme.typography.bodySmall) }
            // Save sends all three fields together, and the view model writes nothing if any of
            // them is refused.
            Button(
                onClick = { viewModel?.saveSettings() },
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = LimeAccent, contentColor = CharcoalDark)
            ) {
                Text("Save Budget")
            }

            Text("Commitments", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            // One row is drawn per commitment, paid ones included, in the order the state lists
            // them.
            state.commitments.forEach { commitment ->
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        "${commitment.title} • ${CurrencyFormatter.formatPaise(commitment.amountPaise)}",
                        modifier = Modifier.weight(1f),
                        color = MaterialTheme.colorScheme.onBackground
                    )
                    // A paid commitment loses its Pay button. Pay only asks the view model to
                    // update it, and the row changes once the new list arrives.
                    if (commitment.isPaid) {
                        Text("Paid", color = SlateTextSecondary)
                    } else {
                        TextButton(onClick = { viewModel?.markCommitmentPaid(commitment) }) { Text("Pay") }
                    }
                }
            }
            // These two fields reach the view model only when Add Commitment is pressed.
            OutlinedTextField(
                value = commitmentTitle.value,
                onValueChange = { commitmentTitle.value = it },
                label = { Text("Commitment title") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
            OutlinedTextField(
                value = commitmentAmount.value,
                onValueChange = { commitmentAmount.value = it },
                label = { Text("Commitment amount (₹)") },
                singleLine = true,
                keyboardOptions = amountKeyboard,
                modifier = Modifier.fillMaxWidth()
            )
            Button(
                onClick = {
                    if (viewModel?.addCommitment(commitmentTitle.value, commitmentAmount.value) == true) {
                        // Cleared only on true, so a refused entry stays for correcting; with no
                        // view model the test is null == true, which is false. True means the
                        // entry was accepted and the insert started, not that it is stored.
                        commitmentTitle.value = ""
                        commitmentAmount.value = ""
                    }
                },
                modifier = Modifier.fillMaxWidth()
            ) {
                Text("Add Commitment")
            }
        }
    }
}
