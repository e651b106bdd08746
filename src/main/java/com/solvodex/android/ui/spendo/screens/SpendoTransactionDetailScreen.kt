/*
 * Shows one ledger transaction, picked by id from a list the caller supplies, and lets the user
 * edit or delete it. The screen changes no data itself: edits and deletions go out through the
 * caller's callbacks, and the screen keeps only Compose state for two dialog flags and an edit
 * form. Pressing Edit copies the transaction's fields into the form state and opens the edit
 * dialog; Save parses the amount, builds a copy of the transaction and passes it to
 * onUpdateTransaction. Pressing Delete opens a confirmation dialog whose confirm button calls
 * onDeleteTransaction and then onNavigateBack. DetailRow lays out each label and value pair in the
 * info card, either as plain text or as a colored badge.
 */
package com.solvodex.android.ui.spendo.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.solvodex.android.ui.spendo.components.DotMatrixText
import com.solvodex.android.ui.spendo.components.SpendoCard
import com.solvodex.android.ui.spendo.components.SpendoDarkCard
import com.solvodex.android.ui.spendo.components.SpendoOutlinedButton
import com.solvodex.android.ui.spendo.components.SpendoTopBar
import com.solvodex.android.ui.spendo.model.SpendoBank
import com.solvodex.android.ui.spendo.model.SpendoTransaction
import com.solvodex.android.ui.spendo.model.TransactionSource
import com.solvodex.android.ui.spendo.model.TransactionType
import com.solvodex.android.ui.spendo.theme.SpendoColor
import java.util.Locale
import kotlin.math.roundToLong

/**
 * Renders the detail view of the transaction whose id equals transactionId, along with the edit
 * and delete dialogs. The lookup runs on every recomposition, so the screen follows whatever list
 * the caller passes in. banks only supplies the bank chips in the edit dialog, and
 * onUpdateTransaction does nothing unless the caller provides it.
 */
@Composable
fun SpendoTransactionDetailScreen(
    transactionId: String,
    transactions: List<SpendoTransaction>,
    onDeleteTransaction: (String) -> Unit,
    onNavigateBack: () -> Unit,
    modifier: Modifier = Modifier,
    onUpdateTransaction: (SpendoTransaction) -> Unit = {},
    banks: List<SpendoBank> = emptyList()
) {
    // An id that matches nothing gives null, and the "not found" message appears.
    val transaction = transactions.find { it.id == transactionId }
    
    // Set only by the Delete button and cleared by every way out of the confirmation dialog.
    val showDeleteConfirmDialog = remember { mutableStateOf(false) }
    // True while the edit dialog is open. It is set only by openEditDialog after the form has been
    // filled, and cleared by Cancel, by dismissing the dialog, or by a successful Save.
    val isEditing = remember { mutableStateOf(false) }

    // Editable form state fields
    val editAmountText = remember { mutableStateOf("") }
    // These form fields hold placeholder values until openEditDialog fills them from the
    // transaction. The dialog is shown only after that, so the placeholders are never displayed.
    val editMerchantText = remember { mutableStateOf("") }
    val editCategoryText = remember { mutableStateOf("") }
    val editBankName = remember { mutableStateOf("") }
    // Null means the bank is known only by name. The bank chip check then falls back to comparing
    // names.
    val editBankId = remember { mutableStateOf<String?>(null) }
    val editNoteText = remember { mutableStateOf("") }
    val editType = remember { mutableStateOf(TransactionType.EXPENSE) }
    // Holds the amount parse error shown at the bottom of the edit dialog. It is cleared whenever
    // the dialog opens and on each valid Save.
    val editValidationWarning = remember { mutableStateOf<String?>(null) }

    // The lambda is keyed on transaction so that it always copies from the transaction currently
    // found. A lambda without a key would keep the first transaction and fill the form with stale
    // values after an update.
    val openEditDialog = remember(transaction) {
        {
            // When no transaction is found, the lambda does nothing, so the dialog cannot open
            // without data.
            if (transaction != null) {
                editAmountText.value = String.format(Locale.ROOT, "%.2f", transaction.amountRupees)
                editMerchantText.value = transaction.merchant
                editCategoryText.value = transaction.category
                editBankName.value = transaction.bankAccountName
                editBankId.value = transaction.bankAccountId
                // A null note becomes an empty field. On Save, a blank field turns back into null.
                editNoteText.value = transaction.note ?: ""
                editType.value = transaction.type
                // Clears any warning left from an earlier failed Save, so reopening the dialog
                // starts clean.
                editValidationWarning.value = null
                // Set last, after every field is filled, so the dialog's first frame already shows
                // the transaction's values.
                isEditing.value = true
            }
        }
    }

    // Fixed set of nine category chips for the edit dialog. A transaction whose category is not in
    // this list shows no selected chip, but keeps its category on Save unless a chip is tapped.
    val availableCategories = listOf("Food & Drink", "Transit", "Groceries", "Shopping", "Bills & Utilities", "Entertainment", "Salary", "Freelance", "Other")
    
    // Only opens the confirmation dialog. Deletion happens solely from that dialog's confirm
    // button.
    val onDeleteRequest = remember { { showDeleteConfirmDialog.value = true } }
    
    // The edit and delete dialogs are declared after this Column and float above it. They work the
    // same whichever branch renders inside it.
    Column(modifier = modifier.fillMaxSize().background(SpendoColor.background)) {
        // Shown in both the found and not-found states, so the user can always navigate back.
        SpendoTopBar(
            title = "Transaction Details",
            onNavigateBack = onNavigateBack,
            subtitle = "LEDGER ENTRY"
        )

        // Reached when no transaction has the given id.
        if (transaction == null) {
            // Fills the space under the top bar so the message sits centered.
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text("Transaction record not found", color = SpendoColor.textSecondary, fontFamily = FontFamily.Monospace)
            }
        } else {
            // Scrolls vertically so the cards and action buttons stay reachable on short screens.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 20.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // Header Amount Card
                SpendoDarkCard {
                    // Only EXPENSE uses the muted color. Every other transaction type shows in
                    // green.
                    val amountColor = if (transaction.type == TransactionType.EXPENSE) {
                        // Same color as the debit/credit badge text below, so the two stay
                        // matched.
                        SpendoColor.cardDarkTextSecondary
                    } else {
                        SpendoColor.successGreen
                    }
                    
                    // Stacks three items at 10 dp spacing: the badges row, the amount and the
                    // merchant.
                    Column(
                        verticalArrangement = Arrangement.spacedBy(10.dp)
                    ) {
                        // Top badges row
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Reads DEBIT for EXPENSE and CREDIT for any other type. The POSTED
                            // suffix is fixed text and does not depend on transaction data.
                            DotMatrixText(
                                text = if (transaction.type == TransactionType.EXPENSE) "DEBIT • POSTED" else "CREDIT • POSTED",
                                fontSize = 11.sp,
                                color = amountColor
                            )
                            
                            // Pill showing the raw transaction id. The clip and the border use the
                            // same 6 dp shape, so the border follows the rounded corners.
                            Box(
                                modifier = Modifier
                                    .clip(RoundedCornerShape(6.dp))
                                    .background(SpendoColor.surfaceDark)
                                    .border(1.dp, SpendoColor.borderDark, RoundedCornerShape(6.dp))
                                    .padding(horizontal = 8.dp, vertical = 3.dp)
                            ) {
                                // Shows the id exactly as stored, with no shortening.
                                Text(
                                    text = transaction.id,
                                    fontSize = 11.sp,
                                    color = SpendoColor.cardDarkTextSecondary,
                                    fontFamily = FontFamily.Monospace
                                )
                            }
                        }
                        
                        // Transaction Core Amount Display
                        Text(
                            text = transaction.formattedAmount,
                            style = MaterialTheme.typography.displaySmall,
                            fontWeight = FontWeight.Bold,
                            color = SpendoColor.cardDarkText
                        )
                        
                        // Shows the merchant as stored. Edits save it trimmed.
                        Text(
                            text = transaction.merchant,
                            style = MaterialTheme.typography.titleLarge,
                            fontWeight = FontWeight.SemiBold,
                            color = SpendoColor.cardDarkText
                        )
                    }
                }

                // Information Grid Card
                SpendoCard(padding = 20.dp) {
                    // The title and each DetailRow are spaced 14 dp apart.
                    Column(verticalArrangement = Arrangement.spacedBy(14.dp)) {
                        // Section title styled with the dot-matrix text component.
                        DotMatrixText("Metadata & Origin", fontSize = 11.sp, color = SpendoColor.textSecondary)
                        
                        // Shows the category string as stored, which may differ in case from the
                        // chip labels in the edit dialog.
                        DetailRow(label = "Category", value = transaction.category)
                        // Shows the stored bank name, even when it matches none of the caller's
                        // banks.
                        DetailRow(label = "Bank / Account", value = transaction.bankAccountName)
                        // Uses the transaction's own formatted date text. No formatting is done
                        // here.
                        DetailRow(label = "Timestamp", value = transaction.formattedDate)
                        
                        // Only NOTIFICATION counts as "Automatic Alert". Any other source reads
                        // "Manual Entry".
                        DetailRow(
                            label = "Ingestion Source",
                            value = if (transaction.source == TransactionSource.NOTIFICATION) {
                                "Automatic Alert"
                            } else {
                                "Manual Entry"
                            },
                            badgeColor = if (transaction.source == TransactionSource.NOTIFICATION) {
                                // A non-null color switches DetailRow to its badge layout.
                                SpendoColor.accentRed
                            } else {
                                // Null keeps the plain bold text layout.
                                null
                            }
                        )
                        
                        // Hides the row for both null and whitespace-only notes. This matches
                        // Save, which stores a blank note as null.
                        if (!transaction.note.isNullOrBlank()) {
                            // The smart cast from the null check above lets the nullable note pass
                            // as a String.
                            DetailRow(label = "Note", value = transaction.note)
                        }
                    }
                }

                // Action Buttons Container
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Fills the form from the transaction and then opens the dialog.
                    SpendoOutlinedButton(
                        text = "Edit Transaction",
                        onClick = openEditDialog,
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        // No content description, since the button's own text already names the
                        // action.
                        Icon(Icons.Default.Edit, contentDescription = null)
                    }

                    // Destructive Deletion Button
                    SpendoOutlinedButton(
                        text = "Delete Transaction",
                        onClick = onDeleteRequest,
                        modifier = Modifier.fillMaxWidth(),
                        borderColor = SpendoColor.accentRed.copy(alpha = 0.5f),
                        contentColor = SpendoColor.accentRed
                    ) {
                        // Decorative icon; the button text carries the meaning.
                        Icon(Icons.Default.Delete, contentDescription = null)
                    }
                }
                    
                // Adds extra space after the buttons beyond the column's 16 dp spacing, so the
                // last button clears the bottom edge when scrolled.
                Spacer(modifier = Modifier.height(24.dp))
            }
        }
    }

    // Edit Dialog Trigger
    if (isEditing.value && transaction != null) {
        // Dialog constants are declared locally, and the delete dialog repeats the same values.
        val dialogCornerRadius = 20.dp
        val dialogContainerColor = SpendoColor.surface
        // Keyless remember works here because the lambda captures only the remembered state
        // holder, which stays the same object across recompositions.
        val dialogDismissAction = remember { { isEditing.value = false } }
        // Each field handler writes the raw text straight into its state; validation waits until
        // Save.
        val onAmountChangeOnly = remember { { value: String -> editAmountText.value = value } }
        val onMerchantChangeOnly = remember { { value: String -> editMerchantText.value = value } }
        val onNoteChangeOnly = remember { { value: String -> editNoteText.value = value } }
        // Keyed on both the transaction and the callback, so Save copies from the current
        // transaction and reports to the current handler.
        val onSaveClick = remember(transaction, onUpdateTransaction) {
            {
                // Surrounding spaces are trimmed before parsing. For example, " 12.5 " parses to
                // 12.5, while "abc" or "1,000" gives null and leaves the dialog open with a
                // warning.
                val parsedAmount = editAmountText.value.trim().toDoubleOrNull()
                // On failure nothing is sent, and the form keeps the user's input so it can be
                // corrected.
                if (parsedAmount == null) {
                    editValidationWarning.value = "Enter a valid number for the amount"
                } else {
                    // Clears the warning before the update goes out.
                    editValidationWarning.value = null
                    // copy keeps the id, source, date and any fields not edited here, and replaces
                    // only the edited fields. The amount is rounded to whole paise: 12.5 becomes
                    // 1250. A negative entry such as "-5" becomes -500, since no sign check is
                    // done.
                    onUpdateTransaction(
                        transaction.copy(
                            amountPaise = (parsedAmount * 100).roundToLong(),
                            merchant = editMerchantText.value.trim(),
                            category = editCategoryText.value,
                            bankAccountName = editBankName.value,
                            bankAccountId = editBankId.value,
                            note = editNoteText.value.ifBlank { null },
                            type = editType.value
                        )
                    )
                    // The dialog closes only after a successful parse and update.
                    isEditing.value = false
                }
            }
        }

        // Consolidate dynamic bank collection input
        val displayBankNames = if (banks.isNotEmpty()) {
            banks.map { it.bankName }
        } else {
            listOf("Indian Bank", "Kotak Mahindra Bank", "Karur Vysya Bank", "HDFC Bank", "Cash Wallet")
        }

        // Tapping outside the dialog or pressing back closes it like Cancel and discards the typed
        // values. The next Edit refills the form from the transaction.
        AlertDialog(
            onDismissRequest = dialogDismissAction,
            confirmButton = {
                TextButton(onClick = onSaveClick) {
                    // Runs onSaveClick, which may keep the dialog open and show a warning.
                    Text("Save")
                }
            },
            dismissButton = {
                TextButton(onClick = { isEditing.value = false }) {
                    // Only hides the dialog. The form state stays until openEditDialog overwrites
                    // it.
                    Text("Cancel")
                }
            },
            title = {
                Text(
                    text = "Edit Ledger Record",
                    style = MaterialTheme.typography.titleLarge,
                    fontWeight = FontWeight.Bold,
                    fontFamily = FontFamily.Monospace,
                    color = SpendoColor.textPrimary
                )
            },
            text = {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // 1. Type Selector Expense vs Income
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(12.dp))
                            .background(SpendoColor.surfaceVariant)
                            .padding(4.dp),
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // Only two types can be chosen here. Choosing one only updates editType;
                        // nothing is saved until Save.
                        listOf(
                            TransactionType.EXPENSE to "Expense",
                            TransactionType.INCOME to "Income"
                        ).forEach { (type, label) ->
                            val isSelected = editType.value == type
                            // weight(1f) gives both options equal width inside the row.
                            Box(
                                modifier = Modifier
                                    .weight(1f)
                                    .clip(RoundedCornerShape(8.dp))
                                    .background(if (isSelected) SpendoColor.textPrimary else Color.Transparent)
                                    .clickable {
                                        // Tapping the current option sets the same value again, so
                                        // it has no effect.
                                        editType.value = type
                                    }
                                    .padding(vertical = 8.dp),
                                contentAlignment = Alignment.Center
                            ) {
                                // The text colors swap with the background so the selected option
                                // stays readable.
                                Text(
                                    text = label,
                                    fontSize = 12.sp,
                                    color = if (isSelected) SpendoColor.background else SpendoColor.textSecondary,
                                    fontWeight = FontWeight.Bold,
                                    fontFamily = FontFamily.Monospace
                                )
                            }
                        }
                    }

                    // 2. Amount field
                    OutlinedTextField(
                        value = editAmountText.value,
                        onValueChange = onAmountChangeOnly,
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Amount") },
                        leadingIcon = { Text("₹") },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                        singleLine = true,
                        shape = RoundedCornerShape(12.dp),
                        colors = TextFieldDefaults.colors(
                            focusedContainerColor = dialogContainerColor,
                            unfocusedContainerColor = dialogContainerColor,
                            focusedIndicatorColor = SpendoColor.textPrimary,
                            unfocusedIndicatorColor = SpendoColor.divider
                        )
                    )

                    // 3. Merchant field
                    OutlinedTextField(
                        value = editMerchantText.value,
                        onValueChange = onMerchantChangeOnly,
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Merchant") },
                        singleLine = true,
                        shape = RoundedCornerShape(12.dp),
                        colors = TextFieldDefaults.colors(
                            focusedContainerColor = dialogContainerColor,
                            unfocusedContainerColor = dialogContainerColor,
                            focusedIndicatorColor = SpendoColor.textPrimary,
                            unfocusedIndicatorColor = SpendoColor.divider
                        )
                    )

                    // 4. Category Selection Pills
                    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        // Plain label. The pills below scroll horizontally when they overflow.
                        Text(
                            text = "Category",
                            color = SpendoColor.textSecondary,
                            fontSize = 11.sp,
                            fontFamily = FontFamily.Monospace
                        )
                        // Each chip's scroll state lives inside the dialog, so it resets every
                        // time the dialog opens.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .horizontalScroll(rememberScrollState()),
                            horizontalArrangement = Arrangement.spacedBy(6.dp),
                            verticalAlignment = Alignment.Top
                        ) {
                            // The case-insensitive match lets a stored "food & drink" select the
                            // "Food & Drink" chip. Tapping a chip stores the chip's exact
                            // spelling.
                            availableCategories.forEach { cat ->
                                val isSelected = editCategoryText.value.equals(cat, ignoreCase = true)
                                // Keyed on the category, so each chip keeps its own stable click
                                // lambda across recompositions.
                                val selectCategory = remember(cat) { { editCategoryText.value = cat } }
                                // Selection is single-choice because the check compares against
                                // the one editCategoryText value.
                                FilterChip(
                                    selected = isSelected,
                                    onClick = selectCategory,
                                    label = { Text(cat) },
                                    shape = RoundedCornerShape(16.dp),
                                    colors = FilterChipDefaults.filterChipColors(
                                        containerColor = SpendoColor.surface,
                                        labelColor = SpendoColor.textSecondary,
                                        selectedContainerColor = SpendoColor.textPrimary,
                                        selectedLabelColor = SpendoColor.background
                                    )
                                )
                            }
                        }
                    }

                    // 5. Bank Account Selection
                    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        // Label for the bank chips. No chips appear when the caller passes no
                        // banks, and the transaction's bank is then kept unchanged.
                        Text(
                            text = "Bank Account",
                            color = SpendoColor.textSecondary,
                            fontSize = 11.sp,
                            fontFamily = FontFamily.Monospace
                        )
                        // Scrolls horizontally so a long bank list fits.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .horizontalScroll(rememberScrollState()),
                            horizontalArrangement = Arrangement.spacedBy(6.dp),
                            verticalAlignment = Alignment.Top
                        ) {
                            // A chip counts as selected if its id matches. When the form has no
                            // id, a chip whose name equals the stored name is selected instead.
                            // For example, a transaction with a null id and the same name as a
                            // bank shows that bank selected.
                            banks.forEach { bank ->
                                val isSelected = editBankId.value == bank.id || (editBankId.value == null && editBankName.value == bank.bankName)
                                // Keyed on the bank, so the lambda captures that bank's id and
                                // name.
                                val selectBank = remember(bank) {
                                    {
                                        // Sets the id and the name together, so the saved
                                        // transaction always gets a matching pair.
                                        editBankId.value = bank.id
                                        editBankName.value = bank.bankName
                                    }
                                }
                                // Uses the same chip colors as the category pills, so both
                                // selectors look the same.
                                FilterChip(
                                    selected = isSelected,
                                    onClick = selectBank,
                                    label = { Text(bank.bankName) },
                                    shape = RoundedCornerShape(16.dp),
                                    colors = FilterChipDefaults.filterChipColors(
                                        containerColor = SpendoColor.surface,
                                        labelColor = SpendoColor.textSecondary,
                                        selectedContainerColor = SpendoColor.textPrimary,
                                        selectedLabelColor = SpendoColor.background
                                    )
                                )
                            }
                        }
                    }

                    // 6. Note / Optional memory field
                    OutlinedTextField(
                        value = editNoteText.value,
                        onValueChange = onNoteChangeOnly,
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Note") },
                        singleLine = true,
                        shape = RoundedCornerShape(12.dp),
                        colors = TextFieldDefaults.colors(
                            focusedContainerColor = dialogContainerColor,
                            unfocusedContainerColor = dialogContainerColor,
                            focusedIndicatorColor = SpendoColor.textPrimary,
                            unfocusedIndicatorColor = SpendoColor.divider
                        )
                    )

                    // Validation Warnings Viewport
                    if (editValidationWarning.value != null) {
                        // The elvis fallback only satisfies the nullable type; the enclosing check
                        // already guarantees a value.
                        Text(
                            text = editValidationWarning.value ?: "",
                            color = SpendoColor.accentRed,
                            fontSize = 11.sp,
                            fontFamily = FontFamily.Monospace
                        )
                    }
                }
            },
            shape = RoundedCornerShape(dialogCornerRadius),
            containerColor = dialogContainerColor
        )
    }

    // Destruction Verification Dialog
    if (showDeleteConfirmDialog.value && transaction != null) {
        // Same styling values as the edit dialog, so both dialogs look alike.
        val dialogCornerRadius = 20.dp
        val dialogContainerColor = SpendoColor.surface
        // Tapping outside or pressing back cancels without deleting.
        val dialogDismissAction = remember { { showDeleteConfirmDialog.value = false } }
        AlertDialog(
            onDismissRequest = dialogDismissAction,
            confirmButton = {
                TextButton(
                    onClick = {
                        showDeleteConfirmDialog.value = false
                        onDeleteTransaction(transaction.id)
                        onNavigateBack()
                    }
                ) {
                    // Confirming hides the dialog, passes the id to the delete callback, then
                    // navigates back. Because of this order, the screen never stays open on a
                    // record that was just removed.
                    Text("Delete", color = SpendoColor.accentRed)
                }
            },
            dismissButton = {
                TextButton(onClick = { showDeleteConfirmDialog.value = false }) {
                    // Only hides the dialog; nothing is deleted.
                    Text("Cancel")
                }
            },
            title = {
                Text("Delete Transaction")
            },
            text = {
                Text("This transaction will be permanently removed from the ledger.")
            },
            shape = RoundedCornerShape(dialogCornerRadius),
            containerColor = dialogContainerColor
        )
    }
}

/**
 * Draws one label on the left and its value on the right. A non-null badgeColor shows the value in
 * a tinted pill; otherwise the value is bold monospace text.
 */
@Composable
private fun DetailRow(label: String, value: String, badgeColor: Color? = null) {
    // SpaceBetween pushes the label to the left edge and the value to the right edge.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The label uses the secondary color at a smaller size than the plain value.
        Text(
            text = label,
            fontSize = 13.sp,
            color = SpendoColor.textSecondary,
            fontWeight = FontWeight.Medium
        )
        
        // The badge layout is used only for the Ingestion Source row when the source is a
        // notification.
        if (badgeColor != null) {
            // The fill uses the badge color at 15% opacity and the border at 30%, so the
            // full-strength text stands out on a faint tint.
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(6.dp))
                    .background(badgeColor.copy(alpha = 0.15f))
                    .border(0.5.dp, badgeColor.copy(alpha = 0.3f), RoundedCornerShape(6.dp))
                    .padding(horizontal = 8.dp, vertical = 2.dp),
                contentAlignment = Alignment.Center
            ) {
                // The badge text is smaller than the plain value to fit inside the pill.
                Text(
                    text = value,
                    fontSize = 12.sp,
                    color = badgeColor,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = FontFamily.Monospace
                )
            }
        } else {
            // Plain value layout, used by every row that gets no badge color.
            Text(
                text = value,
                fontSize = 15.sp,
                color = SpendoColor.textPrimary,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.Monospace
            )
        }
    }
}
