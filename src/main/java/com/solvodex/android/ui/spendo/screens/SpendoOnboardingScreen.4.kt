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
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.solvodex.android.ui.spendo.components.DotMatrixText
import com.solvodex.android.ui.spendo.components.SpendoPrimaryButton
import com.solvodex.android.ui.spendo.components.SpendoTextField
import com.solvodex.android.ui.spendo.theme.SpendoColor

// Shows one part of the onboarding screen: the personal preferences step,
// with the name field, the currency choice and the continue button.
@Composable
private fun StepPersonalDetails(
    name: String,
    onNameChange: (String) -> Unit,
    currency: String,
    onCurrencyChange: (String) -> Unit,
    onNext: () -> Unit
) {
    // This screen holds no state of its own. The name and the selected currency come from the
    // caller and change only through the callbacks.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 24.dp, vertical = 12.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.Start
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(18.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Column {
                DotMatrixText(
                    text = "PERSONAL PREFERENCES",
                    color = SpendoColor.successGreen,
                    fontSize = 11.sp
                )
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = "What should we call you?",
                    color = SpendoColor.textPrimary,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleLarge
                )
                Spacer(modifier = Modifier.height(6.dp))
                Text(
                    text = "Enter your preferred display name. No email, phone number, or unnecessary personal info is collected.",
                    color = SpendoColor.textSecondary,
                    fontSize = 13.sp,
                    lineHeight = 18.sp
                )
            }

            SpendoTextField(
                value = name,
                onValueChange = onNameChange,
                label = "Your Name / Preferred Nickname",
                placeholder = "e.g. Alex"
            )

            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(
                    text = "PREFERRED CURRENCY",
                    color = SpendoColor.textSecondary,
                    fontSize = 10.sp,
                    fontFamily = FontFamily.Monospace,
                    letterSpacing = 1.sp
                )
                
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    // The first item of each pair is the code passed to onCurrencyChange and
                    // compared with currency. The second item is only the label shown.
                    val options = listOf(
                        "INR" to "₹ Indian Rupee (INR)",
                        "USD" to "$ US Dollar (USD)"
                    )
                    // A chip is active only when currency equals its code exactly. If currency
                    // matches neither code, no chip is highlighted. Tapping a chip always calls
                    // onCurrencyChange, even when that chip is already active.
                    options.forEach { (value, description) ->
                        val isActive = currency == value
                        // clip comes first so the background and the ripple from clickable stay
                        // inside the rounded corners. padding comes after clickable, so the whole
                        // chip, padding included, takes taps.
                        Box(
                            modifier = Modifier
                                .clip(RoundedCornerShape(12.dp))
                                .then(
                                    if (isActive) {
                                        // The active chip swaps its colours. It fills with
                                        // textPrimary, and its label (below) uses the background
                                        // colour, so the text stays readable against the fill.
                                        Modifier.background(SpendoColor.textPrimary)
                                            .border(1.dp, SpendoColor.textPrimary, RoundedCornerShape(12.dp))
                                    } else {
                                        Modifier.background(SpendoColor.surface)
                                            .border(1.dp, SpendoColor.divider, RoundedCornerShape(12.dp))
                                    }
                                )
                                .clickable { onCurrencyChange(value) }
                                .padding(horizontal = 14.dp, vertical = 10.dp)
                        ) {
                            Text(
                                text = description,
                                color = if (isActive) SpendoColor.background else SpendoColor.textPrimary,
                                fontSize = 12.sp,
                                fontWeight = if (isActive) FontWeight.Bold else FontWeight.Normal
                            )
                        }
                    }
                }
            }
        }

        // This top padding keeps at least 32dp above the button when SpaceBetween has no spare
        // height to spread.
        Column(modifier = Modifier.padding(top = 32.dp)) {
            SpendoPrimaryButton(
                text = "Continue",
                onClick = onNext,
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}
