package com.solvodex.android.ui.spendo.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.outlined.AccountBalance
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.solvodex.android.ui.spendo.components.DotMatrixText
import com.solvodex.android.ui.spendo.components.SpendoCard
import com.solvodex.android.ui.spendo.components.SpendoOutlinedButton
import com.solvodex.android.ui.spendo.components.SpendoPrimaryButton
import com.solvodex.android.ui.spendo.components.SpendoTextField
import com.solvodex.android.ui.spendo.model.OnboardingBankDraft
import com.solvodex.android.ui.spendo.theme.SpendoColor

/**
 * Stateless step: every field value, the draft list and the error are owned by the caller, and
 * each edit or tap is only reported back through the callbacks.
 */
@Composable
private fun StepBankAccounts(
    drafts: List<OnboardingBankDraft>,
    bankName: String, onBankNameChange: (String) -> Unit,
    nickname: String, onNicknameChange: (String) -> Unit,
    accountNumber: String, onAccountNumberChange: (String) -> Unit,
    openingBalance: String, onOpeningBalanceChange: (String) -> Unit,
    errorMessage: String?,
    onAddDraft: () -> Unit,
    onRemoveDraft: (OnboardingBankDraft) -> Unit,
    onNext: () -> Unit
) {
    val scrollState = rememberScrollState()
    
    // Shortlist of common banks offered for quick selection
    val quickBanks = listOf("HDFC", "SBI", "ICICI", "Axis", "Kotak", "KVB")

    // Inside verticalScroll the column is measured with unbounded height, so SpaceBetween adds no
    // gap; the 24dp top padding on the button column is what separates it from the form.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 24.dp, vertical = 12.dp)
            .verticalScroll(scrollState),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.Start
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(14.dp)) {
            Column {
                DotMatrixText("PAYMENT ACCOUNTS", fontSize = 11.sp, color = SpendoColor.successGreen)
                Spacer(modifier = Modifier.height(4.dp))
                Text("Add Bank Accounts", fontWeight = FontWeight.Bold, color = SpendoColor.textPrimary, style = MaterialTheme.typography.titleLarge)
                Spacer(modifier = Modifier.height(6.dp))
                Text(
                    text = "Distinguish accounts by bank name and the last 4 digits of each account. Multiple accounts from the same bank remain completely separate.",
                    color = SpendoColor.textSecondary, fontSize = 13.sp, lineHeight = 18.sp
                )
            }

            // Option chips for quick bank selection
            LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // The match ignores case, so typing "hdfc" still highlights the HDFC chip. Tapping
                // a chip replaces whatever is in the field with the chip's own spelling.
                items(quickBanks) { bank ->
                    val selected = bankName.equals(bank, ignoreCase = true)
                    OutlinedButton(
                        onClick = { onBankNameChange(bank) },
                        shape = RoundedCornerShape(4.dp),
                        border = BorderStroke(1.dp, if (selected) SpendoColor.successGreen else SpendoColor.textSecondary)
                    ) {
                        Text(
                            bank,
                            fontSize = 12.sp,
                            fontFamily = FontFamily.Monospace,
                            fontWeight = FontWeight.Bold,
                            color = if (selected) SpendoColor.textPrimary else SpendoColor.textSecondary
                        )
                    }
                }
            }

            SpendoTextField(
                value = bankName,
                onValueChange = onBankNameChange,
                label = "Bank Name",
                placeholder = "e.g. KVB, HDFC, SBI"
            )

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top
            ) {
                Box(modifier = Modifier.weight(1f)) {
                    // KeyboardType.Number only chooses the on-screen keyboard; pasted or
                    // hardware-typed text is not filtered, so the callback can receive non-digit
                    // characters.
                    SpendoTextField(
                        value = accountNumber,
                        onValueChange = onAccountNumberChange,
                        label = "Last 4 Digits or Account #",
                        placeholder = "e.g. 9362",
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
                    )
                }
                Box(modifier = Modifier.weight(1f)) {
                    // The balance stays a raw String here; any parsing and rejection of bad input
                    // happens outside this step.
                    SpendoTextField(
                        value = openingBalance,
                        onValueChange = onOpeningBalanceChange,
                        label = "Opening Bal (₹)",
                        placeholder = "e.g. 15000",
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
                    )
                }
            }

            SpendoTextField(
                value = nickname,
                onValueChange = onNicknameChange,
                label = "Account Nickname (Optional)",
                placeholder = "e.g. Salary Account, Emergency Fund"
            )

            // Only null hides the warning; an empty string still renders the warning sign with no
            // text after it.
            if (errorMessage != null) {
                Text(text = "⚠️ $errorMessage", color = SpendoColor.warningAmber, fontSize = 12.sp)
            }

            // This only reports the tap; the caller decides whether the current fields become a
            // draft or produce an error message.
            SpendoOutlinedButton(
                text = "+ Add This Account",
                onClick = onAddDraft,
                modifier = Modifier.fillMaxWidth()
            )

            // The header and list appear only once at least one draft exists; the count in the
            // header is the list size.
            if (drafts.isNotEmpty()) {
                Text("ADDED ACCOUNTS (${drafts.size})", fontFamily = FontFamily.Monospace, color = SpendoColor.textSecondary, fontSize = 10.sp, modifier = Modifier.padding(top = 8.dp))
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Plain forEach rather than a lazy list, because a vertically scrolling lazy
                    // list nested in this verticalScroll would get unbounded height and fail to
                    // measure.
                    drafts.forEach { draft ->
                        SpendoCard(shape = RoundedCornerShape(12.dp)) {
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
                                    // Decorative icon, so contentDescription is null and screen
                                    // readers skip it; the remove button below carries the spoken
                                    // label.
                                    Icon(
                                        Icons.Outlined.AccountBalance,
                                        contentDescription = null,
                                        tint = SpendoColor.textPrimary,
                                        modifier = Modifier.size(20.dp)
                                    )
                                    Column {
                                        Text(text = "${draft.bankName} ${draft.maskedAccountNumber}", color = SpendoColor.textPrimary, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                                        // The nickname line is shown only when non-null; an empty
                                        // string would still add an empty Text row.
                                        draft.nickname?.let { nick ->
                                            Text(text = nick, color = SpendoColor.textSecondary, fontSize = 11.sp)
                                        }
                                    }
                                }
                                IconButton(
                                    onClick = { onRemoveDraft(draft) },
                                    modifier = Modifier.size(28.dp)
                                ) {
                                    Icon(
                                        Icons.Default.Close,
                                        contentDescription = "Remove account",
                                        tint = SpendoColor.textPrimary,
                                        modifier = Modifier.size(16.dp)
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }

        Column(modifier = Modifier.padding(top = 24.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Continuing is allowed with zero drafts; only the button label changes with the draft
            // count.
            SpendoPrimaryButton(
                text = if (drafts.isEmpty()) "Continue Without Accounts" else "Continue (${drafts.size} Accounts)",
                onClick = onNext,
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}
