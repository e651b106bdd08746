package com.solvodex.android.ui.spendo.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.solvodex.android.ui.spendo.components.DotMatrixText
import com.solvodex.android.ui.spendo.components.SpendoCard
import com.solvodex.android.ui.spendo.components.SpendoPrimaryButton
import com.solvodex.android.ui.spendo.model.OnboardingBankDraft
import com.solvodex.android.ui.spendo.theme.SpendoColor
import java.util.Locale

// Review step: lays out the setup summary cards and the finish button.
@Composable
private fun StepReviewFinish(
    name: String,
    currency: String,
    incomePaise: Long,
    frequency: String,
    isIncomeSkipped: Boolean,
    banks: List<OnboardingBankDraft>,
    dailyLimitPaise: Long?,
    onEditStep: (Int) -> Unit,
    onFinish: () -> Unit
) {
    // The column scrolls so the finish button can still be reached when the cards are taller than
    // the screen.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 24.dp, vertical = 12.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.SpaceBetween
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
            Column {
                DotMatrixText("REVIEW SETUP", fontSize = 11.sp, color = SpendoColor.successGreen)
                Spacer(Modifier.height(4.dp))
                Text(
                    "You're All Set!",
                    color = SpendoColor.textPrimary,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleLarge
                )
                Spacer(Modifier.height(6.dp))
                Text(
                    "Verify your preferences below. You can update these anytime from the app Settings.",
                    color = SpendoColor.textSecondary,
                    fontSize = 13.sp,
                    lineHeight = 18.sp
                )
            }

            // Card item 1: Profile
            SpendoCard(padding = 14.dp) {
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                    Column {
                        DotMatrixText("PERSONAL PROFILE", fontSize = 9.sp, color = SpendoColor.textSecondary)
                        // A blank name only shows the "User" placeholder here; the name passed in
                        // is left as it is.
                        Text(name.ifBlank { "User" }, color = SpendoColor.textPrimary, fontWeight = FontWeight.Bold, fontSize = 14.sp)
                        Text("Currency: $currency", color = SpendoColor.textSecondary, fontSize = 12.sp)
                    }
                    // The edit callbacks pass fixed step numbers: 1 is profile, 2 is income, 3 is
                    // banks and 4 is the daily limit. The caller must map them to the same steps.
                    TextButton(onClick = { onEditStep(1) }) { Text("Edit", color = SpendoColor.successGreen) }
                }
            }

            // Card item 2: Salary Info
            SpendoCard(padding = 14.dp) {
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                    Column {
                        DotMatrixText("SALARY & INCOME (PRIVATE)", fontSize = 9.sp, color = SpendoColor.textSecondary)
                        // A zero or negative amount is shown as skipped even when the skip flag is
                        // false, so a non-positive income never shows as a configured figure.
                        if (isIncomeSkipped || incomePaise <= 0L) {
                            Text(
                                "Skipped (Not configured)", 
                                color = SpendoColor.textMuted, 
                                fontSize = 13.sp
                            )
                        } else {
                            // Paise are divided by 100.0 to get rupees, and Locale.ENGLISH keeps
                            // comma grouping and a dot decimal whatever the device locale. For
                            // example, 12345650 paise in a monthly frequency shows "₹123,456.50
                            // (monthly)".
                            Text(
                                String.format(Locale.ENGLISH, "₹%,.2f (%s)", incomePaise / 100.0, frequency.lowercase()),
                                color = SpendoColor.textPrimary, 
                                fontWeight = FontWeight.Bold, 
                                fontSize = 14.sp
                            )
                        }
                    }
                    TextButton(onClick = { onEditStep(2) }) { Text("Edit", color = SpendoColor.successGreen) }
                }
            }

            // Card item 3: Bank Accounts
            SpendoCard(padding = 14.dp) {
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                    Column {
                        DotMatrixText("BANK ACCOUNTS", fontSize = 9.sp, color = SpendoColor.textSecondary)
                        if (banks.isEmpty()) {
                            Text("None added (Manual tracking mode)", color = SpendoColor.textMuted, fontSize = 13.sp)
                        } else {
                            // The count comes from the full list, so it stays right even when the
                            // name summary below is cut off at two lines.
                            Text("${banks.size} Account(s) Configured", color = SpendoColor.textPrimary, fontWeight = FontWeight.Bold, fontSize = 14.sp)
                            // Names are joined in list order, e.g. two banks give "A • B". Long
                            // lists are truncated by maxLines = 2.
                            val summary = banks.joinToString(" • ") { it.bankName }
                            Text(
                                summary,
                                color = SpendoColor.textSecondary, 
                                fontSize = 11.sp,
                                maxLines = 2
                            )
                        }
                    }
                    TextButton(onClick = { onEditStep(3) }) { Text("Edit", color = SpendoColor.successGreen) }
                }
            }

            // Card item 4: Daily Budget
            SpendoCard(padding = 14.dp) {
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                    Column {
                        DotMatrixText("DAILY SPENDING CEILING", fontSize = 9.sp, color = SpendoColor.textSecondary)
                        // A null limit and a zero or negative limit both show as "Skipped". A
                        // positive value uses the same paise-to-rupee format as income, e.g. 50000
                        // shows "₹500.00 / day".
                        if (dailyLimitPaise != null && dailyLimitPaise > 0L) {
                            Text(
                                text = String.format(Locale.ENGLISH, "₹%,.2f / day", dailyLimitPaise / 100.0),
                                color = SpendoColor.textPrimary, 
                                fontWeight = FontWeight.Bold, 
                                fontSize = 14.sp
                            )
                        } else {
                            Text(
                                text = "Skipped", 
                                color = SpendoColor.textMuted, 
                                fontSize = 13.sp
                            )
                        }
                    }
                    TextButton(onClick = { onEditStep(4) }) { Text("Edit", color = SpendoColor.successGreen) }
                }
            }
        }

        // The top padding keeps the finish button apart from the last card.
        Column(Modifier.padding(top = 24.dp)) {
            SpendoPrimaryButton("✓ Finish Setup & Enter Spendo", onFinish, Modifier.fillMaxWidth())
        }
    }
}
