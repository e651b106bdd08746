/*
 * Shows the linked bank accounts with a combined balance and hosts four dialogs: unlock, add, edit
 * and delete. Account data arrives only through uiState, and every change leaves through a
 * callback, so the screen itself keeps only dialog visibility and form text. The total balance and
 * the edit and delete actions depend on uiState.isBalancesRevealed; while it is false, a tap opens
 * the unlock dialog instead. The unlock dialog is shown by uiState.showUnlockDialog, which this
 * screen changes only through onToggleUnlockDialog. The other three dialogs are composed only
 * while their local flag or bank holder is set, so their form state is dropped when they close.
 */
package com.solvodex.android.ui.spendo.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.solvodex.android.ui.spendo.components.SpendoAccountSummaryCard
import com.solvodex.android.ui.spendo.components.SpendoCard
import com.solvodex.android.ui.spendo.components.SpendoGlassCard
import com.solvodex.android.ui.spendo.components.SpendoPasswordField
import com.solvodex.android.ui.spendo.components.SpendoTextField
import com.solvodex.android.ui.spendo.components.SpendoTopBar
import com.solvodex.android.ui.spendo.model.SpendoBank
import com.solvodex.android.ui.spendo.model.SpendoUiState
import com.solvodex.android.ui.spendo.theme.SpendoColor
import com.solvodex.android.ui.spendo.theme.SpendoGradient
import com.solvodex.android.ui.spendo.theme.SpendoTypography
import com.solvodex.android.ui.spendo.theme.SectionTitle
import com.solvodex.android.ui.spendo.theme.Subtitle
import com.solvodex.android.ui.spendo.theme.Caption
import com.solvodex.android.util.CurrencyFormatter
import java.util.Locale

/**
 * Amounts cross the callbacks as Long paise, so the add and edit dialogs convert typed rupee text
 * before calling out. onEditBank and onDeleteBank default to no-ops, so callers that omit them
 * still see the dialogs, but saving or deleting changes nothing.
 */
@Composable
fun SpendoBanksScreen(
    uiState: SpendoUiState,
    onToggleUnlockDialog: (Boolean) -> Unit,
    onVerifyAndUnlock: (String, () -> Unit, () -> Unit) -> Unit,
    onHideBalances: () -> Unit,
    onAddBank: (String, String, Long, String, String, String) -> Unit,
    onEditBank: (String, String, String, Long, String, String, String) -> Unit = { _, _, _, _, _, _, _ -> },
    onDeleteBank: (String) -> Unit = { _ -> },
    onNavigateBack: () -> Unit,
    modifier: Modifier = Modifier
) {
    // This state lives in remember rather than rememberSaveable, so an open dialog and its typed
    // text survive recomposition but not recreation of the activity.
    var showAddBankDialog by remember { mutableStateOf(false) }
    // While this is non-null the edit dialog is open. It is also the remember key that reloads the
    // edit fields when a different bank is picked.
    var editingBank by remember { mutableStateOf<SpendoBank?>(null) }
    // While this is non-null the delete confirmation is open. It is only assigned when balances
    // are already revealed.
    var deletingBank by remember { mutableStateOf<SpendoBank?>(null) }

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(SpendoColor.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The trailing eye button both requests a reveal and hides balances, depending on the
        // current reveal state.
        SpendoTopBar(
            title = "Banks & Accounts",
            subtitle = "PAYMENT VAULT",
            onNavigateBack = onNavigateBack,
            trailingContent = {
                IconButton(
                    onClick = {
                        if (!uiState.isBalancesRevealed) {
                            // A reveal never happens directly here: it goes through the password
                            // dialog, and uiState later reports the result in isBalancesRevealed.
                            onToggleUnlockDialog(true)
                        } else {
                            // Hiding needs no verification, so it calls out at once.
                            onHideBalances()
                        }
                    }
                ) {
                    // The crossed-out eye shows while balances are hidden, so the icon reflects
                    // the current state rather than the action a tap will take.
                    Icon(
                        imageVector = if (!uiState.isBalancesRevealed) Icons.Default.VisibilityOff else Icons.Default.Visibility,
                        contentDescription = "Toggle balance visibility",
                        tint = SpendoColor.primaryCyan
                    )
                }
            }
        )

        // The LazyColumn holds the intro text, the total card, one card per bank, the add button
        // and a bottom spacer, in that order.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 20.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            item {
                Text(
                    text = "Manage your connected bank vaults and savings accounts. Preparing for AI-driven spending allocations.",
                    style = SpendoTypography.Caption,
                    color = SpendoColor.textSecondary,
                    fontSize = 13.sp
                )
            }

            item {
                // The total is summed in paise and divided by 100.0 only for display. For example,
                // banks of 1234567 and 50 paise give 12346.17, shown as "₹12,346.17".
                // Locale.ENGLISH fixes the comma grouping and the dot decimal regardless of the
                // device locale.
                SpendoAccountSummaryCard(
                    title = "TOTAL ACCOUNT BALANCE",
                    balanceText = if (uiState.isBalancesRevealed) String.format(Locale.ENGLISH, "₹%,.2f", uiState.banks.sumOf { it.balancePaise } / 100.0) else "₹••••••",
                    gradient = SpendoGradient.AnalyticsGradient,
                    contentColor = SpendoColor.background
                )
            }

            // Keying by id keeps each card's composition tied to its bank across reorders. Compose
            // requires these keys to be unique, so two banks with the same id in the list would
            // throw.
            items(
                items = uiState.banks,
                key = { it.id }
            ) { bankAccount ->
                SpendoBankAccountCard(
                    bank = bankAccount,
                    uiState = uiState,
                    onToggleUnlockDialog = onToggleUnlockDialog,
                    onEditClick = {
                        if (!uiState.isBalancesRevealed) {
                            // Editing uses the same gate as revealing: while balances are hidden,
                            // the tap only opens the unlock dialog, and the user must tap edit
                            // again after unlocking.
                            onToggleUnlockDialog(true)
                        } else {
                            editingBank = bankAccount
                        }
                    },
                    onDeleteClick = {
                        if (!uiState.isBalancesRevealed) {
                            // Delete follows the same gate, so a bank can only be queued for
                            // deletion once balances are visible.
                            onToggleUnlockDialog(true)
                        } else {
                            deletingBank = bankAccount
                        }
                    }
                )
            }

            // Unlike edit and delete, adding does not check the reveal state and opens its dialog
            // straight away.
            item {
                // Add Bank button
                SpendoGlassCard(
                    modifier = Modifier.fillMaxWidth(),
                    onClick = { showAddBankDialog = true },
                    padding = 16.dp
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Center
                    ) {
                        Icon(
                            imageVector = Icons.Default.Add,
                            contentDescription = null,
                            tint = SpendoColor.primaryPurple,
                            modifier = Modifier.size(20.dp)
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                        Text(
                            text = "Add Linked Banking Account",
                            style = SpendoTypography.Subtitle,
                            color = SpendoColor.primaryPurple
                        )
                    }
                }
            }

            // This blank item adds 80dp of empty scroll room after the last card.
            item {
                Text(
                    text = " ",
                    modifier = Modifier.height(80.dp)
                )
            }
        }
    }

    // App password / PIN unlock dialog
    if (uiState.showUnlockDialog) {
        // These states are remembered inside the if block, so they leave composition when the
        // dialog closes. Each reopening therefore starts with an empty field, no error and
        // verification off.
        var passwordInput by remember { mutableStateOf("") }
        var errorMessage by remember { mutableStateOf<String?>(null) }
        var isVerifying by remember { mutableStateOf(false) }

        AlertDialog(
            onDismissRequest = { onToggleUnlockDialog(false) },
            title = {
                Text(
                    text = "Verify App Password/PIN",
                    style = SpendoTypography.SectionTitle,
                    color = SpendoColor.textPrimary
                )
            },
            text = {
                Column(
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    Text(
                        text = "Enter your Spendo app password or PIN to unlock sensitive account balances for this session.",
                        color = SpendoColor.textSecondary,
                        fontSize = 13.sp,
                        lineHeight = 18.sp
                    )

                    // Typing clears any earlier error, so the red state only lasts until the next
                    // keystroke. The placeholder text depends on uiState.hasCustomPassword.
                    SpendoPasswordField(
                        value = passwordInput,
                        onValueChange = {
                            passwordInput = it
                            errorMessage = null
                        },
                        label = "App Security Password / PIN",
                        placeholder = if (uiState.hasCustomPassword) "Enter password" else "Default PIN: 4892",
                        isError = errorMessage != null,
                        errorMessage = errorMessage
                    )
                }
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        isVerifying = true
                        errorMessage = null
                        onVerifyAndUnlock(
                            passwordInput,
                            {
                                // On success, isVerifying is reset before the dialog is closed.
                                // The dialog's remembered state is discarded once showUnlockDialog
                                // turns false.
                                isVerifying = false
                                onToggleUnlockDialog(false)
                            },
                            {
                                // On failure the dialog stays open with the typed text kept. The
                                // buttons are re-enabled because isVerifying goes back to false.
                                isVerifying = false
                                errorMessage = "Incorrect password or PIN"
                            }
                        )
                    },
                    enabled = !isVerifying
                ) {
                    // Between the tap and either callback, isVerifying disables both buttons,
                    // which prevents a second submission while the first is pending.
                    Text(
                        text = if (isVerifying) "Verifying..." else "Verify",
                        color = SpendoColor.primaryCyan,
                        fontWeight = FontWeight.Bold
                    )
                }
            },
            dismissButton = {
                TextButton(onClick = { onToggleUnlockDialog(false) }, enabled = !isVerifying) {
                    // Cancel is disabled during verification, but onDismissRequest is not, so
                    // tapping outside the dialog or pressing back still closes it.
                    Text(text = "Cancel", color = SpendoColor.textMuted)
                }
            },
            containerColor = SpendoColor.surface,
            shape = RoundedCornerShape(20.dp)
        )
    }

    // Add Bank Dialog
    if (showAddBankDialog) {
        // A fresh set of fields is created each time the dialog opens. Only the account type has a
        // preset value, "Savings".
        var bankNameInput by remember { mutableStateOf("") }
        var nicknameInput by remember { mutableStateOf("") }
        var accountTypeInput by remember { mutableStateOf("Savings") }
        var last4Input by remember { mutableStateOf("") }
        var initialBalanceInput by remember { mutableStateOf("") }
        var notesInput by remember { mutableStateOf("") }

        // The chips only write a name into bankNameInput, and the text field below can override it
        // freely.
        val popularBanks = listOf("HDFC", "SBI", "ICICI", "Axis", "Kotak")
        
        // Assess same-bank different account risk and duplicates dynamically
        val currentLast4 = last4Input.filter { it.isDigit() }
        // This is only a warning and never blocks saving. Non-digits are stripped first, so
        // "56-78" becomes "5678", and at least four digits are required, so "567" never matches.
        // The typed name is trimmed and compared ignoring case, so " hdfc" matches a stored "HDFC"
        // whose masked number ends in "5678". More than four digits must all match the end of the
        // masked number.
        val isDuplicateAccount = remember(bankNameInput, last4Input, uiState.banks) {
            currentLast4.length >= 4 && bankNameInput.isNotBlank() && uiState.banks.any { b ->
                b.bankName.equals(bankNameInput.trim(), ignoreCase = true) && b.maskedAccountNumber.endsWith(currentLast4)
            }
        }

        // On save, the balance text is parsed as rupees and rounded to paise: "25000" gives
        // 2500000 and "99.999" gives 10000. Blank or unparseable text, such as "1,000", becomes 0.
        // Only the bank name is trimmed; the other fields go to onAddBank exactly as typed.
        AlertDialog(
            onDismissRequest = { showAddBankDialog = false },
            title = {
                Text(
                    text = "Add New Account",
                    style = SpendoTypography.SectionTitle,
                    color = SpendoColor.textPrimary
                )
            },
            text = {
                Column(
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    modifier = Modifier.verticalScroll(rememberScrollState())
                ) {
                    // This note explains the duplicate warning below: the same bank may appear
                    // more than once, and nicknames tell the accounts apart.
                    Text(
                        text = "Multiple accounts belonging to the same bank can be added with distinct nicknames and account numbers.",
                        color = SpendoColor.textSecondary,
                        fontSize = 12.sp,
                        lineHeight = 16.sp
                    )

                    // Popular bank choice chips
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // A chip shows as selected when the typed name equals its label ignoring
                        // case, so typing "sbi" by hand also highlights the SBI chip.
                        for (bn in popularBanks) {
                            FilterChip(
                                selected = bankNameInput.equals(bn, ignoreCase = true),
                                onClick = { bankNameInput = bn },
                                label = { Text(bn) },
                                colors = FilterChipDefaults.filterChipColors(
                                    selectedContainerColor = SpendoColor.textPrimary,
                                    selectedLabelColor = SpendoColor.background,
                                    containerColor = SpendoColor.surfaceVariant,
                                    labelColor = SpendoColor.textPrimary
                                )
                            )
                        }
                    }

                    SpendoTextField(
                        value = bankNameInput,
                        onValueChange = { bankNameInput = it },
                        label = "Bank Name",
                        placeholder = "e.g. HDFC, SBI, Kotak"
                    )

                    SpendoTextField(
                        value = nicknameInput,
                        onValueChange = { nicknameInput = it },
                        label = "Account Nickname (Optional)",
                        placeholder = "e.g. Salary, Savings, Emergency"
                    )

                    SpendoTextField(
                        value = accountTypeInput,
                        onValueChange = { accountTypeInput = it },
                        label = "Account Type",
                        placeholder = "Savings / Salary / Current / Credit Card"
                    )

                    // The number keyboard is only a hint and the text is not filtered. The raw
                    // string, including any extra characters, is what reaches onAddBank; digits
                    // are stripped only for the duplicate check.
                    SpendoTextField(
                        value = last4Input,
                        onValueChange = { last4Input = it },
                        label = "Last 4 Digits (Optional)",
                        placeholder = "e.g. 5678",
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Number
                        )
                    )

                    SpendoTextField(
                        value = initialBalanceInput,
                        onValueChange = { initialBalanceInput = it },
                        label = "Initial Balance in ₹",
                        placeholder = "e.g. 25000",
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Number
                        )
                    )

                    SpendoTextField(
                        value = notesInput,
                        onValueChange = { notesInput = it },
                        label = "Notes (Optional)",
                        placeholder = "e.g. Primary salary account"
                    )

                    // This reflects the remembered check above, so it appears or disappears as the
                    // name or digits change.
                    if (isDuplicateAccount) {
                        Text(
                            text = "Notice: An account with this bank name and last 4 digits already exists. If this is a separate account, make sure the nickname is distinct.",
                            color = SpendoColor.warningAmber,
                            fontSize = 11.sp,
                            lineHeight = 15.sp
                        )
                    }
                }
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        val balancePaise = Math.round((initialBalanceInput.toDoubleOrNull() ?: 0.0) * 100)
                        onAddBank(
                            bankNameInput.trim(),
                            accountTypeInput,
                            balancePaise,
                            nicknameInput,
                            last4Input,
                            notesInput
                        )
                        showAddBankDialog = false
                    }
                ) {
                    Text(text = "Save Bank Account", color = SpendoColor.primaryCyan, fontWeight = FontWeight.Bold)
                }
            },
            dismissButton = {
                TextButton(onClick = { showAddBankDialog = false }) {
                    Text(text = "Cancel", color = SpendoColor.textMuted)
                }
            },
            containerColor = SpendoColor.surface,
            shape = RoundedCornerShape(20.dp)
        )
    }

    // Edit Bank Dialog
    editingBank?.let { bank ->
        var editBankName by remember(bank) { mutableStateOf(bank.bankName) }
        // A null nickname or null notes is shown as an empty field. Saving then sends an empty
        // string, not null, unless the user types something.
        var editNickname by remember(bank) { mutableStateOf(bank.accountNickname ?: "") }
        var editType by remember(bank) { mutableStateOf(bank.accountType) }
        // Only the last four digits of the masked number are kept, so "XXXX1234" becomes "1234". A
        // stored value with fewer digits yields all of them.
        var editLast4 by remember(bank) { mutableStateOf(bank.maskedAccountNumber.filter { it.isDigit() }.takeLast(4)) }
        // Paise are shown as rupees with any paise kept, so 50000 paise shows as "500" and 50075 as
        // "500.75".
        var editBalanceText by remember(bank) { mutableStateOf(CurrencyFormatter.formatPaiseForInput(bank.balancePaise)) }
        // All these fields are keyed on bank, so picking another bank reinitialises them instead
        // of showing the previous bank's edits.
        var editNotes by remember(bank) { mutableStateOf(bank.notes ?: "") }

        // On save, a parseable balance is rounded to paise, for example "500.75" gives 50075, and
        // Math.round absorbs float error such as 0.29 * 100. Unlike the add dialog, unparseable
        // text keeps bank.balancePaise instead of zeroing it. The id comes from the bank captured
        // when the dialog opened.
        AlertDialog(
            onDismissRequest = { editingBank = null },
            title = {
                Text(
                    text = "Edit Account",
                    style = SpendoTypography.SectionTitle,
                    color = SpendoColor.textPrimary
                )
            },
            text = {
                Column(
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    modifier = Modifier.verticalScroll(rememberScrollState())
                ) {
                    // Only the bank name is trimmed on save; the other text fields are sent as
                    // typed.
                    SpendoTextField(
                        value = editBankName,
                        onValueChange = { editBankName = it },
                        label = "Bank Name",
                        placeholder = "e.g. HDFC"
                    )

                    SpendoTextField(
                        value = editNickname,
                        onValueChange = { editNickname = it },
                        label = "Account Nickname",
                        placeholder = "e.g. Salary, Savings"
                    )

                    SpendoTextField(
                        value = editType,
                        onValueChange = { editType = it },
                        label = "Account Type",
                        placeholder = "Savings / Current"
                    )

                    // Whatever is typed here is sent to onEditBank without filtering. Turning it
                    // into a masked number is up to the caller.
                    SpendoTextField(
                        value = editLast4,
                        onValueChange = { editLast4 = it },
                        label = "Last 4 Digits",
                        placeholder = "e.g. 1234",
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Number
                        )
                    )

                    // Clearing this field and saving keeps the old balance, because empty text
                    // does not parse.
                    SpendoTextField(
                        value = editBalanceText,
                        onValueChange = { editBalanceText = it },
                        label = "Tracked Balance in ₹",
                        placeholder = "e.g. 50000",
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Number
                        )
                    )

                    SpendoTextField(
                        value = editNotes,
                        onValueChange = { editNotes = it },
                        label = "Notes (Optional)",
                        placeholder = "Account notes"
                    )
                }
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        val balancePaise = editBalanceText.toDoubleOrNull()?.let { Math.round(it * 100) } ?: bank.balancePaise
                        onEditBank(
                            bank.id,
                            editBankName.trim(),
                            editType,
                            balancePaise,
                            editNickname,
                            editLast4,
                            editNotes
                        )
                        editingBank = null
                    }
                ) {
                    // Setting editingBank to null after the callback closes the dialog, and its
                    // remembered fields leave composition with it.
                    Text(text = "Save Changes", color = SpendoColor.primaryCyan, fontWeight = FontWeight.Bold)
                }
            },
            dismissButton = {
                TextButton(onClick = { editingBank = null }) {
                    // Cancel and outside taps only clear editingBank, so the typed edits are lost
                    // and no callback runs.
                    Text(text = "Cancel", color = SpendoColor.textMuted)
                }
            },
            containerColor = SpendoColor.surface,
            shape = RoundedCornerShape(20.dp)
        )
    }

    // Delete Bank Dialog
    deletingBank?.let { bank ->
        AlertDialog(
            onDismissRequest = { deletingBank = null },
            title = {
                Text(
                    text = "Delete Bank Account?",
                    style = SpendoTypography.SectionTitle,
                    color = SpendoColor.textPrimary
                )
            },
            text = {
                Text(
                    text = "Are you sure you want to remove ${bank.displayName} (${bank.maskedAccountNumber})? Historical transactions will remain in your ledger.",
                    color = SpendoColor.textSecondary,
                    fontSize = 13.sp,
                    lineHeight = 18.sp
                )
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        onDeleteBank(bank.id)
                        deletingBank = null
                    }
                ) {
                    // Confirming sends only the bank id to onDeleteBank and then closes the
                    // dialog. The message above is built from the bank captured when delete was
                    // tapped.
                    Text(text = "Delete Account", color = SpendoColor.accentRed, fontWeight = FontWeight.Bold)
                }
            },
            dismissButton = {
                TextButton(onClick = { deletingBank = null }) {
                    // Cancelling clears deletingBank without calling anything, so the list is
                    // unchanged.
                    Text(text = "Cancel", color = SpendoColor.textMuted)
                }
            },
            containerColor = SpendoColor.surface,
            shape = RoundedCornerShape(20.dp)
        )
    }
}

/**
 * One account in a card. SpendoBankCardContent draws it; its edit and delete taps go to the given
 * callbacks.
 */
@Composable
private fun SpendoBankAccountCard(
    bank: SpendoBank,
    uiState: SpendoUiState,
    onToggleUnlockDialog: (Boolean) -> Unit,
    onEditClick: () -> Unit,
    onDeleteClick: () -> Unit
) {
    // The card supplies the 16dp padding and surface, and everything inside it comes from
    // SpendoBankCardContent.
    SpendoCard(padding = 16.dp) {
        // The trailing () invokes what SpendoBankCardContent returns, with the same bank, uiState
        // and callbacks passed in.
        SpendoBankCardContent(bank, uiState, onToggleUnlockDialog, onEditClick, onDeleteClick)()
    }
}
