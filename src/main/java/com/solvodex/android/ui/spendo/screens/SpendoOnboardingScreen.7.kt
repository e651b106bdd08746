package com.solvodex.android.ui.spendo.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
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
import androidx.compose.ui.text.font.FontFamily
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

import java.util.Locale
import kotlin.text.toLongOrNull

/*
 * Daily spending limit step of the Spendo onboarding: it shows preset amount
 * choices, a limit input, a preview card and the continue and skip buttons.
 */
@Composable
private fun StepDailyLimit(
    limitInput: String,
    onLimitChange: (String) -> Unit,
    onSkip: () -> Unit,
    onNext: () -> Unit
) {
    // Presets are kept as strings so a tap can write one straight into the text field value and
    // compare it against the raw input.
    val presets = listOf("1000", "2500", "5000", "10000")

    // The column scrolls, so its children are measured with unbounded height and SpaceBetween has
    // no spare height to distribute. The buttons' top padding supplies the gap instead.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 24.dp, vertical = 12.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.SpaceBetween
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(18.dp)
        ) {
            Column {
                DotMatrixText(
                    "DAILY BUDGET CEILING",
                    fontSize = 11.sp,
                    color = SpendoColor.successGreen
                )
                Spacer(Modifier.height(4.dp))
                Text(
                    text = "Daily Spending Limit",
                    style = MaterialTheme.typography.titleLarge,
                    color = SpendoColor.textPrimary,
                    fontWeight = FontWeight.Bold
                )
                Spacer(Modifier.height(6.dp))
                Text(
                    text = "Configure your daily budget ceiling. The home-screen widget uses this target to display your spending progress and track your disciplined streaks.",
                    color = SpendoColor.textSecondary,
                    fontSize = 13.sp,
                    lineHeight = 18.sp
                )
            }

            // Preset limits options
            Row(
                horizontalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                presets.forEach { preset ->
                    val active = limitInput == preset
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(12.dp))
                            .background(if (active) SpendoColor.textPrimary else SpendoColor.surface)
                            .border(
                                width = 1.dp,
                                color = if (active) SpendoColor.textPrimary else SpendoColor.divider,
                                shape = RoundedCornerShape(12.dp)
                            )
                            .clickable { onLimitChange(preset) }
                            .padding(horizontal = 14.dp, vertical = 10.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Text(
                            text = "₹$preset",
                            color = if (active) SpendoColor.background else SpendoColor.textPrimary,
                            fontSize = 13.sp,
                            fontWeight = if (active) FontWeight.Bold else FontWeight.Normal
                        )
                    }
                }
            }

            // KeyboardType.Number only picks the on-screen keyboard and does not filter
            // characters, so pasted or typed text reaches onLimitChange unchanged.
            SpendoTextField(
                value = limitInput,
                onValueChange = onLimitChange,
                label = "Target Daily Limit in ₹",
                placeholder = "e.g. 2500",
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
            )

            // Mock home widget preview area
            SpendoDarkCard(padding = 16.dp) {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    DotMatrixText(
                        "HOME SCREEN WIDGET PREVIEW",
                        fontSize = 10.sp,
                        color = SpendoColor.successGreen
                    )
                    
                    // toLongOrNull yields null for an empty, non-numeric, decimal, comma-grouped
                    // or out-of-range entry, so the preview shows 2500 in those cases. For
                    // example, "2,500" and "12.5" both fall back to 2500. A negative entry such as
                    // "-5" parses and is shown as is.
                    val limitVal = limitInput.toLongOrNull() ?: 2500L
                    Text("₹0.00 spent today", color = SpendoColor.textPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                    
                    // Mock meter
                    Box(modifier = Modifier.fillMaxWidth().height(6.dp).clip(RoundedCornerShape(3.dp)).background(SpendoColor.surfaceVariant))
                    
                    // Nothing is spent yet, so the amount left and the ceiling are the same
                    // number. %,.0f with Locale.ENGLISH groups thousands with commas whatever the
                    // device locale, so 10000 renders as "₹10,000 left of ₹10,000".
                    Text(
                        text = String.format(Locale.ENGLISH, "₹%,.0f left of ₹%,.0f safe daily ceiling", limitVal.toDouble(), limitVal.toDouble()), 
                        color = SpendoColor.textSecondary, 
                        fontSize = 11.sp, 
                        fontFamily = FontFamily.Monospace
                    )
                }
            }
        }

        // Bottom buttons
        Column(
            modifier = Modifier.padding(top = 24.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // onNext takes no argument; the chosen limit is the caller's limitInput.
            SpendoPrimaryButton(
                text = "Continue",
                onClick = onNext,
                modifier = Modifier.fillMaxWidth()
            )
            SpendoOutlinedButton(
                text = "Skip Limit (Configure Later)",
                onClick = onSkip,
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}
