/*
 * Renders a form for manually recording one expense or income entry, keeping every input as
 * remembered Compose state that taps and typing update and recomposition reads back. The type
 * toggle drives the title, the category list and the default category. Each bank chip sets both
 * the bank id and its display name. Saving parses the amount text into whole paise, hands all
 * values to onSaveTransaction and then calls onNavigateBack. Nothing is stored here, and Cancel or
 * the top bar's back action simply leave.
 */
package com.solvodex.android.ui.spendo.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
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
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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
import com.solvodex.android.ui.spendo.components.SpendoOutlinedButton
import com.solvodex.android.ui.spendo.components.SpendoPrimaryButton
import com.solvodex.android.ui.spendo.components.SpendoTopBar
import com.solvodex.android.ui.spendo.model.SpendoBank
import com.solvodex.android.ui.spendo.model.TransactionType
import com.solvodex.android.ui.spendo.theme.SpendoColor

/**
 * Bank chips and the default bank come from banks. Because every state holder uses remember
 * without keys, initialType and the first bank are read only on first composition, so later
 * changes to these arguments do not reset what the user picked. onSaveTransaction receives, in
 * order, the merchant, paise, type, category, bank name, note and bank id.
 */
@Composable
fun SpendoAddTransactionScreen(
    banks: List<SpendoBank>,
    initialType: TransactionType = TransactionType.EXPENSE,
    onSaveTransaction: (merchantName: String, amountPaise: Long, type: TransactionType, category: String, bankName: String?, note: String?, bankId: String?) -> Unit,
    onNavigateBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The raw text is kept as typed and parsed only for the button's enabled check and on save.
    // Text that fails to parse, such as "12,5" or "", counts as 0 and leaves Save disabled.
    var amountInput by remember { mutableStateOf("") }
    var transactionType by remember { mutableStateOf(initialType) }
    var merchantInput by remember { mutableStateOf("") }
    var noteInput by remember { mutableStateOf("") }
    // This is null when banks is empty, and no chip can then change it, so the entry is saved with
    // a null bank id.
    var selectedBankId by remember { mutableStateOf(banks.firstOrNull()?.id) }
    // Falls back to a fixed display name when banks is empty, so the saved bank name is never null
    // even though the id can be.
    var selectedBankName by remember { mutableStateOf(banks.firstOrNull()?.displayName ?: "HDFC Bank") }

    // These labels are the values handed to onSaveTransaction. The first entry of each list is the
    // default chosen at the start and on a type switch.
    val expenseCategories = listOf("Food & Drink", "Transit", "Groceries", "Shopping", "Bills & Utilities", "Entertainment", "Other")
    val incomeCategories = listOf("Salary", "Freelance", "Dividends", "Gift / Refund", "Other Income")
    // The category is seeded by the same rule the toggle uses, so it always names an entry of the
    // list that matches the current type.
    var selectedCategory by remember { mutableStateOf(if (initialType == TransactionType.EXPENSE) expenseCategories.first() else incomeCategories.first()) }

    // This is re-picked on every recomposition from transactionType. Chips match selectedCategory
    // by string equality, and "Other" and "Other Income" are distinct labels, so a selection never
    // carries over between the two lists.
    val activeCategories = if (transactionType == TransactionType.EXPENSE) expenseCategories else incomeCategories

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(SpendoColor.background),
    ) {
        // The title follows the toggle live, so switching the type renames the screen without any
        // navigation.
        SpendoTopBar(
            title = if (transactionType == TransactionType.EXPENSE) "Record Expense" else "Record Income",
            onNavigateBack = onNavigateBack,
            subtitle = "MANUAL ENTRY"
        )

        // The padding comes after verticalScroll, so it sits inside the scrolled content and the
        // edges scroll away with the cards rather than staying fixed.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Expense / Income Toggle
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(20.dp))
                    .background(SpendoColor.surface)
                    .padding(4.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                // There are exactly two segments, and each has weight 1f, so they split the row
                // into equal halves. The selected one is drawn with inverted colours.
                listOf(TransactionType.EXPENSE, TransactionType.INCOME).forEach { type ->
                    val selected = transactionType == type
                    val label = if (type == TransactionType.EXPENSE) "Expense" else "Income"
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .clip(RoundedCornerShape(16.dp))
                            .background(if (selected) SpendoColor.textPrimary else Color.Transparent)
                            .clickable {
                                // This runs even when the tapped segment is already selected, so
                                // tapping the current type again still resets the category to that
                                // list's first entry.
                                transactionType = type
                                selectedCategory = if (type == TransactionType.EXPENSE) expenseCategories.first() else incomeCategories.first()
                            }
                            .padding(vertical = 12.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = label.uppercase(),
                            color = if (selected) SpendoColor.background else SpendoColor.textSecondary,
                            fontSize = 12.sp,
                            fontFamily = FontFamily.Monospace,
                            fontWeight = FontWeight.Bold,
                            letterSpacing = 1.sp
                        )
                    }
                }
            }

            // Amount Field
            SpendoCard(padding = 20.dp) {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // This label states that the amount is in rupees, which the save step converts
                    // to paise.
                    DotMatrixText(
                        text = "Amount (INR)",
                        fontSize = 11.sp,
                        color = SpendoColor.textSecondary
                    )
                    // KeyboardType.Decimal only chooses the on-screen keyboard and does not filter
                    // input, so pasted or odd text such as "1.2.3" is stored as is and handled by
                    // the parse at save time.
                    OutlinedTextField(
                        value = amountInput,
                        onValueChange = { amountInput = it },
                        modifier = Modifier.fillMaxWidth(),
                        textStyle = MaterialTheme.typography.displayMedium.copy(
                            color = SpendoColor.textPrimary,
                            fontSize = 32.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = FontFamily.Monospace
                        ),
                        placeholder = { Text("0.00") },
                        prefix = { Text("₹ ") },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                        singleLine = true,
                        shape = RoundedCornerShape(16.dp),
                        colors = TextFieldDefaults.colors(
                            focusedContainerColor = SpendoColor.surface,
                            unfocusedContainerColor = SpendoColor.surface,
                            focusedIndicatorColor = SpendoColor.textPrimary,
                            unfocusedIndicatorColor = SpendoColor.divider,
                        )
                    )
                }
            }

            // Merchant & description
            SpendoCard(padding = 18.dp) {
                Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    DotMatrixText(
                        text = "Transaction Details",
                        fontSize = 11.sp,
                        color = SpendoColor.textSecondary
                    )
                    // The merchant is not checked anywhere, so an empty string can be passed to
                    // onSaveTransaction.
                    OutlinedTextField(
                        value = merchantInput,
                        onValueChange = { merchantInput = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Merchant") },
                        placeholder = { Text("Where did it go?") },
                        singleLine = true,
                        shape = RoundedCornerShape(14.dp),
                        colors = TextFieldDefaults.colors(
                            focusedContainerColor = SpendoColor.surface,
                            unfocusedContainerColor = SpendoColor.surface,
                            focusedIndicatorColor = SpendoColor.textPrimary,
                            unfocusedIndicatorColor = SpendoColor.divider,
                        )
                    )
                    // A blank note, including one of only spaces, is sent as null. Any other text
                    // is sent untrimmed.
                    OutlinedTextField(
                        value = noteInput,
                        onValueChange = { noteInput = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Note") },
                        placeholder = { Text("Optional") },
                        singleLine = true,
                        shape = RoundedCornerShape(14.dp),
                        colors = TextFieldDefaults.colors(
                            focusedContainerColor = SpendoColor.surface,
                            unfocusedContainerColor = SpendoColor.surface,
                            focusedIndicatorColor = SpendoColor.textPrimary,
                            unfocusedIndicatorColor = SpendoColor.divider,
                        )
                    )
                }
            }

            // Category selection
            SpendoCard(padding = 18.dp) {
                Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    DotMatrixText(
                        text = "Category",
                        fontSize = 11.sp,
                        color = SpendoColor.textSecondary
                    )
                    // Seven expense labels do not fit on most screens, so the row scrolls sideways
                    // with its own scroll state, separate from the page's vertical one.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .horizontalScroll(rememberScrollState()),
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        activeCategories.forEach { cat ->
                            val selected = selectedCategory == cat
                            // Clicking the chip that is already selected keeps it selected; there
                            // is no deselect, so a category is always set.
                            FilterChip(
                                selected = selected,
                                onClick = { selectedCategory = cat },
                                label = { Text(cat) },
                                shape = RoundedCornerShape(20.dp),
                                colors = FilterChipDefaults.filterChipColors(
                                    containerColor = SpendoColor.surface,
                                    labelColor = SpendoColor.textSecondary,
                                    selectedContainerColor = SpendoColor.textPrimary,
                                    selectedLabelColor = SpendoColor.background,
                                ),
                                border = BorderStroke(
                                    width = 1.dp,
                                    color = if (selected) SpendoColor.textPrimary else SpendoColor.divider
                                )
                            )
                        }
                    }
                }
            }

            // Account selection
            SpendoCard(padding = 18.dp) {
                Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    DotMatrixText(
                        text = "Payment Source",
                        fontSize = 11.sp,
                        color = SpendoColor.textSecondary
                    )
                    // With an empty banks list this row renders nothing, and the fallback name
                    // from the state above is what gets saved.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .horizontalScroll(rememberScrollState()),
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // Selection is matched by id, so if two banks shared an id, both chips
                        // would highlight. The name saved would be that of whichever chip was
                        // tapped last.
                        banks.forEach { bank ->
                            val selected = selectedBankId == bank.id
                            // The id and the display name are updated together in one click, which
                            // keeps the pair passed to onSaveTransaction consistent with the
                            // highlighted chip.
                            FilterChip(
                                selected = selected,
                                onClick = {
                                    selectedBankId = bank.id
                                    selectedBankName = bank.displayName
                                },
                                label = { Text(bank.displayName) },
                                shape = RoundedCornerShape(20.dp),
                                colors = FilterChipDefaults.filterChipColors(
                                    containerColor = SpendoColor.surface,
                                    labelColor = SpendoColor.textSecondary,
                                    selectedContainerColor = SpendoColor.textPrimary,
                                    selectedLabelColor = SpendoColor.background,
                                ),
                                border = BorderStroke(
                                    width = 1.dp,
                                    color = if (selected) SpendoColor.textPrimary else SpendoColor.divider
                                )
                            )
                        }
                    }
                }
            }

            // Submit
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // The amount is parsed again here rather than reusing the enabled check. For
                // example, "19.999" becomes 1999.9 and rounds to 2000 paise. "0.004" enables the
                // button because 0.004 > 0, but it rounds to 0 paise, so the click does nothing.
                SpendoPrimaryButton(
                    text = "Save Entry",
                    onClick = {
                        val amountRupees = amountInput.toDoubleOrNull() ?: 0.0
                        // Rounded so amounts like 19.99 map to 1999 paise; NaN gives 0
                        val amountPaise = Math.round(amountRupees * 100)
                        if (amountPaise > 0L) {
                            // Arguments are passed positionally, so their order must match the
                            // callback's parameter list. That list has two nullable Strings next
                            // to each other, which the compiler cannot tell apart if they are
                            // swapped.
                            onSaveTransaction(
                                merchantInput,
                                amountPaise,
                                transactionType,
                                selectedCategory,
                                selectedBankName,
                                noteInput.takeIf { it.isNotBlank() },
                                selectedBankId
                            )
                            // Navigation happens only after onSaveTransaction returns and only on
                            // the saving path, so a zero-paise click keeps the form and its input
                            // on screen.
                            onNavigateBack()
                        }
                    },
                    enabled = (amountInput.toDoubleOrNull() ?: 0.0) > 0.0
                )
                // Cancel does the same as the top bar's back action and discards all entered state
                // without calling onSaveTransaction.
                SpendoOutlinedButton(
                    text = "Cancel",
                    onClick = onNavigateBack,
                    modifier = Modifier.fillMaxWidth()
                )
            }

            // This leaves room below the last button so it is not flush against the bottom edge
            // when scrolled fully down.
            Spacer(modifier = Modifier.height(24.dp))
        }
    }
}
