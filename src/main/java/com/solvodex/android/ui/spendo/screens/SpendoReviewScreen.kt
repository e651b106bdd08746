/*
 * Shows the review queue as a keyed lazy list in which each row can be approved or rejected as it
 * stands, or expanded into an editor. SpendoReviewScreen bundles the list, the banks and the
 * callbacks into one ReviewItemContent, whose Item draws a row for each index.
 * ReviewTransactionItem keeps the row's edit state in remembered holders keyed on the transaction
 * id. It hands those holders, not their values, to small action and handler objects. Edits reach
 * the caller only through the approve actions; the list itself never changes them.
 */
package com.solvodex.android.ui.spendo.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.TaskAlt
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.solvodex.android.ui.spendo.components.AnimatedEmptyState
import com.solvodex.android.ui.spendo.components.DotMatrixText
import com.solvodex.android.ui.spendo.components.SpendoCard
import com.solvodex.android.ui.spendo.components.SpendoCompactButton
import com.solvodex.android.ui.spendo.components.SpendoOutlinedButton
import com.solvodex.android.ui.spendo.components.SpendoPrimaryButton
import com.solvodex.android.ui.spendo.components.SpendoTextField
import com.solvodex.android.ui.spendo.components.SpendoTopBar
import com.solvodex.android.ui.spendo.model.SpendoBank
import com.solvodex.android.ui.spendo.model.SpendoTransaction
import com.solvodex.android.ui.spendo.model.SpendoUiState
import com.solvodex.android.ui.spendo.theme.SpendoColor
import com.solvodex.android.ui.spendo.theme.SpendoTheme
import java.util.Locale

/**
 * The queue of detected transactions waiting for the user. onUpdateAndApprove receives the id,
 * merchant, amount in paise, category, bank name, bank id and the remember flag, in that order.
 */
@Composable
fun SpendoReviewScreen(
    uiState: SpendoUiState,
    onBack: () -> Unit,
    onApprove: (String) -> Unit,
    onReject: (String) -> Unit,
    onUpdateAndApprove: (String, String, Long, String, String, String?, Boolean) -> Unit,
    onOpenBanks: () -> Unit,
) {
    // Read once per composition. The same list backs the count, the keys and the index lookups
    // below, so they all agree.
    val items = uiState.pendingReviewTransactions
    // Built anew on every recomposition so that it always carries the current list, banks and
    // callbacks.
    val itemContent = ReviewItemContent(items, uiState.banks, onApprove, onReject, onUpdateAndApprove, onOpenBanks)

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(SpendoColor.background)
    ) {
        // The subtitle uses pendingReviewCount from the state, not items.size.
        SpendoTopBar(
            title = "Review Queue",
            subtitle = "${uiState.pendingReviewCount} PENDING",
            onNavigateBack = onBack
        )

        // The empty state replaces the whole list area.
        if (items.isEmpty()) {
            AnimatedEmptyState(
                icon = Icons.Outlined.TaskAlt,
                title = "All caught up",
                subtitle = "No detected transactions are waiting for review.",
                accentColor = SpendoColor.successGreen
            )
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(horizontal = 20.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Keying on the id keeps each row's remembered edit state with its transaction
                // when rows above it are approved or removed. LazyColumn requires distinct keys,
                // so two pending rows with the same id would fail here.
                items(items.size, key = { items[it].id }) { index ->
                    with(itemContent) { Item(index) }
                }
            }
        }
    }
}

/**
 * One pending transaction. Approve sends the row as it is, or with the picked bank when that
 * changed; without a linked account it opens the editor to pick one. The editor approves with
 * its edits.
 */
@Composable
internal fun ReviewTransactionItem(
    tx: SpendoTransaction,
    banks: List<SpendoBank>,
    onApprove: () -> Unit,
    onReject: () -> Unit,
    onUpdateAndApprove: (String, Long, String, String, String?, Boolean) -> Unit,
    onNavigateToBankAccounts: () -> Unit,
) {
    // Every holder below is keyed on tx.id, so a new id in this slot starts fresh. The same id
    // keeps its values across recompositions.
    val isExpanded = remember(tx.id) { mutableStateOf(false) }
    val editedMerchant = remember(tx.id) { mutableStateOf(tx.merchant) }
    // Locale.ENGLISH fixes the decimal point, so amountRupees 120.5 shows as "120.50" on any
    // device locale.
    val editedAmountStr = remember(tx.id) { mutableStateOf(String.format(Locale.ENGLISH, "%.2f", tx.amountRupees)) }
    // The paise value is kept beside the display string. The string is what the field shows, and
    // the paise value is what gets submitted.
    val editedAmountPaise = remember(tx.id) { mutableStateOf(tx.amountPaise) }
    val editedCategory = remember(tx.id) { mutableStateOf(tx.category) }
    val selectedBankId = remember(tx.id) { mutableStateOf(tx.bankAccountId) }
    val selectedBankName = remember(tx.id) { mutableStateOf(tx.bankAccountName) }
    // The remember flag starts unchecked for every row.
    val rememberPref = remember(tx.id) { mutableStateOf(false) }
    // Derived from the bank picked in the editor, not from tx. Picking a chip therefore enables
    // Save & Approve before the transaction itself has an account.
    val hasLinkedAccount = selectedBankId.value != null

    // Not remembered, so it is rebuilt on each recomposition with the current hasLinkedAccount and
    // tx.
    val approve = ApproveTransactionAction(
        hasLinkedAccount, tx, onUpdateAndApprove, onApprove,
        selectedBankId, selectedBankName, editedMerchant, editedAmountPaise, editedCategory,
        rememberPref, isExpanded
    )
    // Rebuilt only when the link status or the callback changes. It receives the state holders
    // themselves, not snapshots of their values.
    val approveEdited = remember(hasLinkedAccount, onUpdateAndApprove) {
        ApproveAction(
            hasLinkedAccount, onUpdateAndApprove, editedMerchant, editedAmountPaise, editedCategory,
            selectedBankName, selectedBankId, rememberPref
        )
    }
    val reject = remember(onReject) { RejectTransactionAction(onReject) }
    // Expand and collapse share the one isExpanded holder. CollapseAction gets only that holder,
    // so Cancel leaves the edited fields as they were.
    val expand = remember(tx.id) { ExpandTransactionItemAction(isExpanded) }
    val collapse = remember(tx.id) { CollapseAction(isExpanded) }
    val onMerchantChange = remember(tx.id) { MerchantChangeHandler(editedMerchant) }
    val onAmountChange = remember(tx.id) { EditedAmountChangeHandler(editedAmountStr, editedAmountPaise) }
    val onCategoryChange = remember(tx.id) { CategoryChangeHandler(editedCategory) }
    val onRememberPrefChange = remember(tx.id) { RememberPrefChange(rememberPref) }
    val onRememberPrefToggle = remember(tx.id) { RememberPrefToggle(rememberPref) }
    // These two are not remembered and are recreated on each recomposition.
    val linkAccount = NavigateToBankAccountsAction(onNavigateToBankAccounts)
    val addAccountFromSelector = NavigateToBankAccountsFromSelector(onNavigateToBankAccounts)

    // The card is clickable only while collapsed. Once expanded, taps belong to the fields and
    // buttons.
    SpendoCard(
        modifier = Modifier.fillMaxWidth(),
        onClick = if (isExpanded.value) null else expand
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                    Text(tx.merchant, color = SpendoColor.textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                    Text(
                        "${tx.category} • ${tx.formattedDate}",
                        color = SpendoColor.textSecondary,
                        fontSize = 12.sp
                    )
                }
                Text(
                    tx.formattedAmount,
                    color = SpendoColor.textPrimary,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = FontFamily.Monospace
                )
            }

            // Checks the stored tx.bankAccountId, not the picked bank. This line keeps saying "No
            // linked account" until the transaction itself gains one.
            if (tx.bankAccountId != null) {
                DotMatrixText(tx.bankAccountName, fontSize = 10.sp, color = SpendoColor.textMuted)
            } else {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    DotMatrixText("No linked account", fontSize = 10.sp, color = SpendoColor.warningAmber)
                    SpendoCompactButton(text = "Link account", onClick = linkAccount)
                }
            }
            // Shown only when the transaction carries a reason.
            tx.reviewReason?.let {
                Text(it, color = SpendoColor.textSecondary, fontSize = 12.sp)
            }

            if (isExpanded.value) {
                SpendoTextField(value = editedMerchant.value, onValueChange = onMerchantChange, label = "Merchant")
                SpendoTextField(
                    value = editedAmountStr.value,
                    onValueChange = onAmountChange,
                    label = "Amount (₹)",
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal)
                )
                SpendoTextField(value = editedCategory.value, onValueChange = onCategoryChange, label = "Category")

                DotMatrixText("Bank account", fontSize = 10.sp, color = SpendoColor.textMuted)
                // With no banks to choose from, an add button takes the place of the chip row.
                if (banks.isEmpty()) {
                    SpendoCompactButton(text = "Add a bank account", onClick = addAccountFromSelector)
                } else {
                    // The chip row receives the id and name holders that hasLinkedAccount and the
                    // approve actions read.
                    BankChipsRowContent(banks, SpendoTheme.colors, selectedBankId, selectedBankName)
                }

                // The whole row toggles the flag, so tapping the label works as well as tapping
                // the box.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(onClick = onRememberPrefToggle),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Checkbox(checked = rememberPref.value, onCheckedChange = onRememberPrefChange)
                    // Trimmed for display only. The merchant holder keeps whatever was typed.
                    Text("Remember this category for ${editedMerchant.value.trim()}", color = SpendoColor.textPrimary, fontSize = 13.sp)
                }

                Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    SpendoOutlinedButton(text = "Cancel", onClick = collapse, modifier = Modifier.weight(1f), height = 44.dp)
                    // Stays disabled until a bank id is picked.
                    SpendoPrimaryButton(
                        text = "Save & Approve",
                        onClick = approveEdited,
                        modifier = Modifier.weight(1f),
                        enabled = hasLinkedAccount
                    )
                }
            } else {
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    SpendoOutlinedButton(
                        text = "Reject",
                        onClick = reject,
                        modifier = Modifier.weight(1f),
                        height = 44.dp,
                        borderColor = SpendoColor.accentRed,
                        contentColor = SpendoColor.accentRed
                    )
                    // Always enabled. Its behaviour without a linked account is left to
                    // ApproveTransactionAction.
                    SpendoPrimaryButton(text = "Approve", onClick = approve, modifier = Modifier.weight(1f))
                }
            }
        }
    }
}
