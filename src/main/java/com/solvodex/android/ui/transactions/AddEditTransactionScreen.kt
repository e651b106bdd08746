/*
 * Renders the add and edit form for a manual ledger entry. All state comes from
 * AddEditTransactionViewModel's uiState flow. Every input event is forwarded to a view-model
 * method, and the fields show only what the state holds. The screen leaves through onNavigateBack
 * once the state reports isSaved.
 */
package com.solvodex.android.ui.transactions

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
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
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.solvodex.android.domain.model.TransactionCategory
import com.solvodex.android.domain.model.TransactionDirection
import com.solvodex.android.ui.common.SolvoDexTopBar
import com.solvodex.android.ui.theme.CharcoalDark
import com.solvodex.android.ui.theme.DebitRed
import com.solvodex.android.ui.theme.LimeAccent

/**
 * A plain form over [AddEditTransactionViewModel]: amount, merchant, note, direction and category,
 * with Save and, when editing, Delete. Without a view model it shows an empty form (previews).
 */
@Composable
fun AddEditTransactionScreen(
    onNavigateBack: () -> Unit,
    viewModel: AddEditTransactionViewModel? = null
) {
    // Without a view model, nothing is collected and a default state object is used.
    val state = viewModel?.uiState?.collectAsState()?.value ?: AddEditTransactionUiState()

    // Leaves the form once the save or delete has reached the repository.
    LaunchedEffect(state.isSaved) {
        // Keyed on isSaved, so this runs again only when the flag changes. A flip to true
        // navigates back once, and a state that is already saved on entry navigates back at once.
        if (state.isSaved) onNavigateBack()
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        // The title follows isEditMode from the state. The back arrow leaves without saving.
        SolvoDexTopBar(
            title = if (state.isEditMode) "Edit Transaction" else "Add Transaction",
            subtitle = "Manual ledger entry",
            onNavigateBack = onNavigateBack
        )
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The field shows state.amountInput, not its own text. With a null view model the call
            // does nothing, so typed characters never appear.
            OutlinedTextField(
                value = state.amountInput,
                onValueChange = { viewModel?.onAmountChange(it) },
                label = { Text("Amount (₹)") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                modifier = Modifier.fillMaxWidth()
            )
            OutlinedTextField(
                value = state.merchantInput,
                onValueChange = { viewModel?.onMerchantChange(it) },
                label = { Text("Merchant or payee") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
            OutlinedTextField(
                value = state.noteInput,
                onValueChange = { viewModel?.onNoteChange(it) },
                label = { Text("Note") },
                modifier = Modifier.fillMaxWidth()
            )
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // One chip per enum constant, in declaration order. DEBIT is labelled "Debit" and
                // every other constant "Credit".
                TransactionDirection.values().forEach { direction ->
                    FilterChip(
                        selected = state.direction == direction,
                        onClick = { viewModel?.onDirectionChange(direction) },
                        label = { Text(if (direction == TransactionDirection.DEBIT) "Debit" else "Credit") }
                    )
                }
            }
            // Scrolls sideways because the category chips can be wider than the screen.
            Row(
                modifier = Modifier.horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                TransactionCategory.values().forEach { category ->
                    FilterChip(
                        selected = state.category == category,
                        onClick = { viewModel?.onCategoryChange(category) },
                        label = { Text(category.displayName) }
                    )
                }
            }
            // Shown above Save whenever the state carries a message.
            state.errorMessage?.let { Text(it, color = DebitRed, style = MaterialTheme.typography.bodySmall) }
            // Always enabled. This screen checks none of the inputs before calling
            // saveTransaction.
            Button(
                onClick = { viewModel?.saveTransaction() },
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = LimeAccent, contentColor = CharcoalDark)
            ) {
                Text("Save Transaction")
            }
            // Delete exists only when editing an existing entry.
            if (state.isEditMode) {
                OutlinedButton(onClick = { viewModel?.deleteTransaction() }, modifier = Modifier.fillMaxWidth()) {
                    Text("Delete Transaction", color = DebitRed)
                }
            }
        }
    }
}
