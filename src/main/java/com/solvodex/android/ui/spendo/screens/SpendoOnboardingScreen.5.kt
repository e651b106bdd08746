package com.solvodex.android.ui.spendo.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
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
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.solvodex.android.ui.spendo.components.DotMatrixText
import com.solvodex.android.ui.spendo.components.SpendoDarkCard
import com.solvodex.android.ui.spendo.components.SpendoOutlinedButton
import com.solvodex.android.ui.spendo.components.SpendoPrimaryButton
import com.solvodex.android.ui.spendo.components.SpendoTextField
import com.solvodex.android.ui.spendo.theme.SpendoColor

// Income step of the onboarding screen: salary and additional income fields,
// the payment frequency chips and the action buttons.
@Composable
private fun StepIncome(
    incomeInput: String,
    onIncomeChange: (String) -> Unit,
    frequency: String,
    onFrequencyChange: (String) -> Unit,
    additionalIncome: String,
    onAdditionalIncomeChange: (String) -> Unit,
    onSkip: () -> Unit,
    onNext: () -> Unit
) {
    // fillMaxSize comes before verticalScroll, so the scroll content keeps the viewport height as
    // its minimum. When the fields fit on screen, SpaceBetween pushes the buttons to the bottom.
    // When they don't fit, everything scrolls and the 24dp top padding on the button column is the
    // only gap left.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 24.dp, vertical = 12.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.Start
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                DotMatrixText(
                    text = "INCOME PREFERENCES",
                    fontSize = 11.sp,
                    color = SpendoColor.successGreen
                )
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = "Monthly Salary & Income",
                    color = SpendoColor.textPrimary,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleLarge
                )
                Spacer(modifier = Modifier.height(6.dp))
                Text(
                    text = "Declare your recurring earnings to calculate savings rate and safe spend limits. This information is private and optional.",
                    color = SpendoColor.textSecondary,
                    fontSize = 13.sp,
                    lineHeight = 18.sp
                )
            }

            // KeyboardType.Number only picks the soft keyboard and does not filter input. Pasted
            // or hardware-keyboard text still reaches onIncomeChange unchanged, so the value can
            // be empty or non-numeric.
            SpendoTextField(
                value = incomeInput,
                onValueChange = onIncomeChange,
                label = "Primary Monthly Income (₹)",
                placeholder = "e.g. 75000",
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
            )

            // Frequency Selector
            Column(
                verticalArrangement = Arrangement.spacedBy(6.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = "PAYMENT FREQUENCY",
                    color = SpendoColor.textSecondary,
                    fontSize = 10.sp,
                    fontFamily = androidx.compose.ui.text.font.FontFamily.Monospace
                )
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // freqKey is the value passed to onFrequencyChange and compared with
                    // frequency, while label is only displayed. If frequency holds anything other
                    // than these three keys, no chip is shown as selected. Tapping the chip that
                    // is already selected sends the same key again.
                    listOf("MONTHLY" to "Monthly", "BIWEEKLY" to "Bi-Weekly", "WEEKLY" to "Weekly").forEach { (freqKey, label) ->
                        val isSelected = frequency == freqKey
                        // clip comes first so the fill and the click ripple follow the rounded
                        // shape. Padding comes after clickable so the whole padded chip is the
                        // touch target.
                        Box(
                            modifier = Modifier
                                .clip(RoundedCornerShape(12.dp))
                                .background(if (isSelected) SpendoColor.textPrimary else SpendoColor.surface)
                                .border(1.dp, if (isSelected) SpendoColor.textPrimary else SpendoColor.divider, RoundedCornerShape(12.dp))
                                .clickable { onFrequencyChange(freqKey) }
                                .padding(horizontal = 12.dp, vertical = 8.dp),
                            contentAlignment = Alignment.TopStart
                        ) {
                            // A selected chip inverts its colours: the fill uses textPrimary and
                            // the label uses the background colour.
                            Text(
                                text = label,
                                color = if (isSelected) SpendoColor.background else SpendoColor.textPrimary,
                                fontSize = 12.sp,
                                fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal
                            )
                        }
                    }
                }
            }

            // This field has the same raw-string behaviour as the salary field, and an empty value
            // is passed on as is.
            SpendoTextField(
                value = additionalIncome,
                onValueChange = onAdditionalIncomeChange,
                label = "Additional Income / Freelance (Optional)",
                placeholder = "e.g. 15000",
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
            )

            SpendoDarkCard(padding = 14.dp) {
                Text(
                    text = "Evaluating your income rhythm is key to setting up safe spending bands. You can add more sources of income inside the app later.",
                    color = SpendoColor.textSecondary,
                    fontSize = 11.sp,
                    lineHeight = 15.sp
                )
            }
        }
        Column(
            modifier = Modifier.padding(top = 24.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Neither button checks the inputs here. Continue calls onNext even when both amounts
            // are empty.
            SpendoPrimaryButton(text = "Continue", onClick = onNext, modifier = Modifier.fillMaxWidth())
            SpendoOutlinedButton(text = "Skip Income Details", onClick = onSkip, modifier = Modifier.fillMaxWidth())
        }
    }
}
